package sharing;

import android.content.Intent;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;

/**
 * Checks at start whether the device has an app to share to.
 */
public class ShareInitializer {

    public static void init() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        int targets = UserApp.curApp().getPackageManager().queryIntentActivities(send, 0).size();
        LogUtils.debug("ShareInitializer", "share targets: " + targets);
    }
}
