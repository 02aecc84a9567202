/*
 * Asks for the notification posting permission only on devices at API 33 or higher, and only when
 * it is not yet granted and no rationale is due. checkNotificationPermission chooses the path by
 * the app's target SDK. A target of 33 or more goes through requestNotificationPermission, which
 * checks the same two conditions again and asks the system with request code 100. A lower target
 * creates a notification channel through createChannel instead. Below API 33 nothing is asked and
 * only a debug line is logged.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.common.utils.LogUtils;

public class NotificationPermissionHelper {
    public static String LOG_TAG = "NotificationHelper";

    /**
     * Builds a channel whose id and visible name are both "NOTICIFICATION_ACTIVATE" and whose
     * description is empty; below API 26 it does nothing, since NotificationChannel only exists
     * from that level.
     */
    private static void createChannel(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            String id = "NOTICIFICATION_ACTIVATE";
            CharSequence name = id;
            String description = "";
            int importance = 3;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void checkNotificationPermission(Activity activity) {
        // Target SDK comes from the installed app's info, not the device; the device check below
        // decides whether the runtime permission exists at all.
        int targetSdk = activity.getApplication().getApplicationInfo().targetSdkVersion;

        boolean isTargetSdk33 = (targetSdk >= 33);
        boolean isBingDing = (Build.VERSION.SDK_INT >= 33);
        if (isBingDing) {
            // The rationale flag is false both before the first prompt and after the user blocks
            // further prompts, so this branch covers either case.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                if (isTargetSdk33) {
                    requestNotificationPermission(activity);
                    LogUtils.debug(LOG_TAG, "当前满足申请权限的条件，使用正常权限申请的方式处理");
                } else {
                    createChannel(activity);
                    LogUtils.debug(LOG_TAG, "当前满足申请权限的条件，部署版本较低，使用通知渠道方式开启");
                }
            }
        } else {
            LogUtils.debug(LOG_TAG, "当前不满足申请权限的条件");
        }
    }

    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                // The outcome arrives in the activity's onRequestPermissionsResult under request
                // code 100, which this class does not read.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
            }
        }
    }
}
