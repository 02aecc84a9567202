/*
 * One-shot signal that PermissionProviderBridge.checkPermission fires once its check is over.
 */
package com.common.common.permission;

public interface PermissionCallback {
    void onComplete();
}
