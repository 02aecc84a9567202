package resource;

import android.content.Context;

import com.common.common.UserApp;

/**
 * Looks up the app's resources by type and name, for the login pages that build their views in
 * code.
 */
public class ResourceUtil {

    /**
     * The id of the resource, or -1 when the app has none by that name.
     */
    public static int getResId(String type, String name) {
        Context context = UserApp.curApp();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
