/*
 * Drives a single batch request for the permissions a PermissionRequestListener supplies, and
 * counts per permission how often a system prompt was shown. requestMissingPermissions asks for
 * those still denied, or calls onGranted at once when none are. The activity must then pass its
 * result to handleResult, which matches the listener's request code, records each entry and calls
 * onGranted or onDenied. Counts and the "can ask again" flag live in app preferences under the
 * showNum_ and canReset_ keys, so they survive restarts.
 */
package com.common.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.utils.AppFeatureFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionFlow {
    /**
     * Each preference key is the prefix followed by the full permission name, e.g.
     * "showNum_android.permission.CAMERA".
     */
    public static String showNumPrefix = "showNum_";
    public static String canResetPrefix = "canReset_";
    private Activity activity;
    private PermissionRequestListener callback;

    public PermissionFlow(@NonNull Activity context, PermissionRequestListener requestInterface) {
        this.activity = context;
        callback = requestInterface;
        logMessage("初始化完成");
    }

    public static void logMessage(String message) {
        com.common.common.utils.LogUtils.debug("COM-PermissionHelper", message);
    }

    public static void saveDialogCount(String permission, int count) {
        logMessage("记录权限弹框次数  " + "权限：" + permission + " 次数：" + count);
        com.common.common.UserAppHelper.setPrefInt(showNumPrefix + permission, count);
    }

    public static int getShowNum(String permission) {
        return com.common.common.UserAppHelper.getPrefInt(showNumPrefix + permission, 0);
    }

    /**
     * Counts a prompt only when one surely appeared: always on the first recorded result, and
     * later only if the stored flag says the last result still allowed asking. Example: first
     * result with rationale true stores count 1 and canReset true; the next adds one (count 2) and
     * stores its own rationale; if that was false, later results keep count 2. A first result with
     * rationale false writes no flag, so the default false blocks later increments.
     */
    private void recordRequest(String permission, int grantResult) {
        int dialogCount = getShowNum(permission);
        boolean canRequestAgain = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (dialogCount == 0) {
            logMessage("第一次申请 一定是弹出了权限弹框");
            dialogCount += 1;
            saveDialogCount(permission, dialogCount);
            if (canRequestAgain) {
                logMessage("能否再次申请： " + canRequestAgain);
                com.common.common.UserAppHelper.setPrefBoolean(canResetPrefix + permission, true);
            }
        } else {
            boolean buttonShow = com.common.common.UserAppHelper.getPrefBoolean(canResetPrefix + permission, false);
            logMessage("上次记录的能再次申请： " + buttonShow);
            if (buttonShow) {
                dialogCount += 1;
                saveDialogCount(permission, dialogCount);
            }

            logMessage("记录此次申请后能否再次申请：" + canRequestAgain);
            com.common.common.UserAppHelper.setPrefBoolean(canResetPrefix + permission, canRequestAgain);
        }

        // Only a grant sends app_permission_agree, carrying the name and the count after this
        // update.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            logMessage("触发了app_permission_agree 权限：" + permission + " dialog次数：" + dialogCount);
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", permission);
            params.put("count", dialogCount);
            com.common.common.OnlineConfig.onNewEvent("app_permission_agree", params);
        }

    }


    /**
     * Returns true when the code is this flow's, so the caller can stop dispatching. One denied
     * entry makes the whole batch denied, yet every entry is still recorded; an empty results
     * array ends in onGranted.
     */
    public boolean handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionFlow.logMessage("申请权限回调回来");
        if (requestCode == callback.getRequestCode()) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                }
                recordRequest(permissions[i], grantResults[i]);
            }

            if (allGranted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            return true;
        }

        return false;
    }


    public void requestMissingPermissions() {
        // Null means nothing is missing, or the device is below API 23.
        String[] missingPermissions = PermissionUtils.getDeniedPermissions(activity, callback.getPermissions());
        // With the info page flag on, camera is removed; if it was the only missing permission,
        // the array ends up empty and onGranted is called below.
        if (AppFeatureFlags.isAppCommonInfoPageEnabled() && missingPermissions != null) {
            List<String> list_new = Arrays.asList(missingPermissions);
            List<String> list2 = new ArrayList(list_new);
            if (list2.contains("android.permission.CAMERA")) {
                list2.remove("android.permission.CAMERA");
                missingPermissions = (String[]) list2.toArray(new String[list2.size()]);
            }
        }


        if (missingPermissions != null && missingPermissions.length > 0) {
            PermissionUtils.requestPermissions(activity, missingPermissions,
                    callback.getRequestCode());
        } else {
            callback.onGranted();
        }
    }
}
