/*
 * Runs two kinds of permission request, with at most one of each pending: checkRequestPermission
 * runs a PermissionFlow over the app's required list, and requestPermission runs a
 * PermissionRequestHelper over a caller's list on the top activity. The activity's permission
 * results must be passed to onRequestPermissionsResult, which offers them to both and drops
 * whichever reports that it is done. Starting a new request of the same kind replaces the pending
 * one, which then gets no further results.
 */
package com.common.common.permission;

import android.app.Activity;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtils;
import com.common.route.permission.PermissionRequestProvider;

/**
 * 权限请求服务：启动时申请应用所需权限，以及按调用方列表逐个申请权限
 */
public class PermissionRequestProviderImp implements PermissionRequestProvider {
    private static final String TAG = "COM-PermissionRequestProvider";
    private static final int CHECK_REQUEST_CODE = 2432;
    private PermissionFlow permissionFlow;
    private PermissionRequestHelper requestHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.debug(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
        // When handleResult returns true the flow is released; on false it stays in place to
        // receive a later result.
        if (permissionFlow != null && permissionFlow.handleResult(requestCode, permissions, grantResults)) {
            permissionFlow = null;
        }
        if (requestHelper != null && requestHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            requestHelper = null;
        }
    }

    @Override
    public void checkRequestPermission(final Activity activity, final PermissionCallback callback) {
        final String[] permissions = PermissionListProvider.getRequiredPermissions();
        LogUtils.debug(TAG, "checkRequestPermission size:" + permissions.length);
        // Granted and denied both lead to finishCheck, so the callback runs whether or not the
        // user grants the list.
        permissionFlow = new PermissionFlow(activity, new PermissionRequestListener() {
            @Override
            public int getRequestCode() {
                return CHECK_REQUEST_CODE;
            }

            @Override
            public String[] getPermissions() {
                return permissions;
            }

            @Override
            public void onGranted() {
                LogUtils.debug(TAG, "checkRequestPermission granted");
                finishCheck(activity, callback);
            }

            @Override
            public void onDenied() {
                LogUtils.debug(TAG, "checkRequestPermission denied");
                finishCheck(activity, callback);
            }
        });
        permissionFlow.requestMissingPermissions();
    }

    /**
     * After the app's own permissions, Android 13 and later are asked for notifications.
     */
    private void finishCheck(Activity activity, PermissionCallback callback) {
        NotificationPermissionHelper.checkNotificationPermission(activity);
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void requestPermission(PermissionDeniedListener listener) {
        Activity activity = UserAppHelper.getTopActivity();
        // With no top activity nothing can be asked, so every requested permission is reported as
        // denied at once, and a null list becomes an empty array.
        if (activity == null) {
            LogUtils.debug(TAG, "requestPermission without activity");
            if (listener != null) {
                listener.onFinished(listener.getPermissions() != null ? listener.getPermissions() : new String[0]);
            }
            return;
        }
        requestHelper = new PermissionRequestHelper(activity, listener);
        requestHelper.startRequest();
    }
}
