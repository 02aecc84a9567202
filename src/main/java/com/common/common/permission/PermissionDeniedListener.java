package com.common.common.permission;

/**
 * Request handed to PermissionRequestHelper. onFinished receives the permissions the user denied,
 * an empty array when none was.
 */
public interface PermissionDeniedListener {
    /**
     * May be null; without an activity, requestPermission then reports an empty array.
     */
    String[] getPermissions();

    void onFinished(String[] deniedPermissions);
}
