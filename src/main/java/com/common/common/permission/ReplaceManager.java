/*
 * Builds the dangerous-permission list from the app's own manifest: it reads the requested
 * permissions through PackageManager and keeps those whose base protection level is dangerous, in
 * manifest order and without duplicates. A fresh set is built on every call, and it is empty when
 * there is no current app or the package lookup fails.
 */
package com.common.common.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.common.common.UserApp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The permission list ReplaceManagerLoader loads by name: the dangerous permissions the manifest asks for.
 */
public class ReplaceManager extends ReplaceManagerLoader {
    private static final ReplaceManager replaceManager = new ReplaceManager();

    public static ReplaceManager getInstance() {
        return replaceManager;
    }

    @Override
    public Set<String> getPermissions() {
        Set<String> permissions = new LinkedHashSet<>();
        Context context = UserApp.curApp();
        if (context == null) {
            return permissions;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // A permission the system does not know is skipped, and the loop goes on with
                    // the next one.
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        // Masking with PROTECTION_MASK_BASE strips the flag bits, so a dangerous
                        // permission that also carries flags still matches.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            permissions.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }
}
