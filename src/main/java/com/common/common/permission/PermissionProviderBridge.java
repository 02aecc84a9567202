/*
 * Hands permission work to the PermissionRequestProvider that ServiceManager returns, looking it
 * up on each call. When none is returned, every call still finishes. checkPermission calls
 * onComplete, requestPermission passes an empty array to onFinished, and dispatchResult drops the
 * result.
 */
package com.common.common.permission;

import android.app.Activity;

import app.core.ServiceManager;

import com.common.route.permission.PermissionRequestProvider;

/**
 * 权限系统核心处理类
 */
public class PermissionProviderBridge {
    public PermissionProviderBridge() {
    }

    /**
     * Activities forward their onRequestPermissionsResult here so the provider can match its own
     * request code.
     */
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequestProvider provider = ServiceManager.getInstance().getSingleProvider(PermissionRequestProvider.class);
        if (provider != null) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void checkPermission(Activity activity, PermissionCallback callback) {
        PermissionRequestProvider provider = ServiceManager.getInstance().getSingleProvider(PermissionRequestProvider.class);
        if (provider != null) {
            provider.checkRequestPermission(activity, callback);
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    public static void requestPermission(PermissionDeniedListener callback) {
        PermissionRequestProvider provider = ServiceManager.getInstance().getSingleProvider(PermissionRequestProvider.class);
        if (provider != null) {
            provider.requestPermission(callback);
        } else if (callback != null) {
            callback.onFinished(new String[0]);
        }
    }
}
