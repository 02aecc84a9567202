/*
 * Forwards the age-confirmation dialog and the age check to an AgeProvider fetched from
 * ServiceManager on each call. Without a provider both methods treat the user as allowed: the
 * dialog callback receives ageFinish(true, false) and isAgeAllowed returns true.
 */
package app.bridge;

import android.app.Activity;

import app.core.ServiceManager;

import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

public class AgeGate {

    /**
     * 显示年龄确认弹窗
     * @param activity 当前 Activity
     * @param callback 确认后回调
     */
    public static void showAgeDialog(Activity activity, String channel, ShowAgeCallBack callback) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AgeProvider ageProvider = serviceManager.getSingleProvider(AgeProvider.class);
        if (ageProvider != null) {
            // The callback is handed to the provider and is not called here on this path.
            ageProvider.showAge(activity, channel, callback);
        } else {
            if (callback != null) {
                callback.ageFinish(true, false);
            }
        }
    }

    /**
     * 年龄是否已确认（无实现时默认 true）
     */
    public static boolean isAgeAllowed() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AgeProvider ageProvider = serviceManager.getSingleProvider(AgeProvider.class);
        if (ageProvider != null) {
            return ageProvider.getAgeVaule();
        }
        return true;
    }

}
