package com.common.common.permission;

/**
 * Request handed to PermissionFlow: which permissions, under which request code, and where the
 * single grant or deny goes.
 */
public interface PermissionRequestListener {
    /**
     * Results are routed by this code, so it must not clash with another request in flight.
     */
    int getRequestCode();

    String[] getPermissions();

    void onGranted();

    void onDenied();
}
