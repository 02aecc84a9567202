package sdkinit;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * The framework's SDK start-up step; UserAppHelper.isSdkInitialized() tells whether it ran.
 */
public class SdkInitializer {
    public static void init(Context context) {
        UserAppHelper.markSdkInitialized();
    }
}
