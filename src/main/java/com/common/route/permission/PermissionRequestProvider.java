/*
 * onRequestPermissionsResult matches the Activity callback's signature, so a host Activity can
 * pass its results straight on. The check takes an Activity and a PermissionCallback, and the
 * request takes a PermissionDeniedListener.
 */
package com.common.route.permission;

import android.app.Activity;

import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionDeniedListener;

import provider.PlatformBase;

public interface PermissionRequestProvider extends PlatformBase {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void checkRequestPermission(Activity activity, PermissionCallback callback);

    void requestPermission(PermissionDeniedListener listener);
}
