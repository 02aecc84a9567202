/*
 * Copies the set from the ReplaceManagerLoader instance into a new array; with the loader's
 * fallback instance the set, and so the array, is empty.
 */
package com.common.common.permission;

import java.util.Set;

/**
 * 权限列表提供者
 */
public class PermissionListProvider {
    public PermissionListProvider() {
    }

    public static String[] getRequiredPermissions() {
        Set<String> rawPermissions = ReplaceManagerLoader.getInstance().getPermissions();
        String[] permissionArray = new String[rawPermissions.size()];
        rawPermissions.toArray(permissionArray);
        return permissionArray;
    }
}
