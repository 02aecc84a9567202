/*
 * Thin wrappers over runtime permission checks and requests that treat devices below API 23 as
 * granting everything. On those devices hasPermission returns true, getDeniedPermissions returns
 * null, and requestPermissions does nothing.
 */
package com.common.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 判断权限授权情况的快捷方式
 */
public class PermissionUtils {
    public PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M 
            || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Null also means that none are denied, so callers must treat null as "nothing missing". A
     * non-null result keeps input order and has at least one entry.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList declinedPermissions = new ArrayList();

            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    declinedPermissions.add(permission);
                }
            }

            if (declinedPermissions.size() > 0) {
                return (String[])declinedPermissions.toArray(new String[declinedPermissions.size()]);
            }
        }

        return null;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result returns through the activity's onRequestPermissionsResult with this same
            // request code.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
