/*
 * Looks up one manifest meta-data value using the context from UserApp.curApp().
 */
package appconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.common.common.UserApp;

/**
 * Reads an app setting from the manifest's application meta-data; "" when it is absent.
 */
public class AppConfigReader {

    public static String getValue(String key) {
        Context context = UserApp.curApp();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any non-null value becomes text through String.valueOf, so an integer entry 5
            // returns "5"; a missing key or null value falls through to "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only printed, and the method still returns "".
            e.printStackTrace();
        }
        return "";
    }
}
