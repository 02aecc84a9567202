/*
 * Requests the callback's still-denied permissions one system prompt at a time, skipping those the
 * user has blocked from being asked again. startRequest builds the queue, merges each storage or
 * location pair into one prompt and asks for the first entry. The activity must pass each result
 * to onRequestPermissionsResult, which records it and asks for the next entry until the queue runs
 * out, then calls onFinished once. Prompt counts are kept in PrefsStore under showNum_ keys, not
 * in the preferences that PermissionFlow uses.
 */
package com.common.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.utils.AppFeatureFlags;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ReportUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 权限请求助手
 */
public class PermissionRequestHelper {
    public static String showNumPrefix = "showNum_";
    /**
     * Ordered queue of permissions to prompt for; requestIndex points at the entry whose prompt is
     * showing.
     */
    private final ArrayList<String> deniedPermissions = new ArrayList<>();
    /**
     * Receives every permission whose result came back DENIED, and is what onFinished gets.
     */
    private final List<String> grantedPermissions = new ArrayList<>();
    private final Activity activity;
    private final PermissionDeniedListener callback;
    private int requestIndex = 0;
    private String currentPermission;
    /**
     * Set by startRequest so that requestSystemPermission can still ask for both members of a
     * storage or location pair after one member was removed from the queue.
     */
    private boolean hasWriteStorage;
    private boolean hasReadStorage;
    private boolean hasFineLocation;
    private boolean hasCoarseLocation;

    public PermissionRequestHelper(@NonNull Activity activity, PermissionDeniedListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Moves requestIndex forward first. If an entry remains, it launches that prompt, then records
     * the current results and returns true. When the index equals the queue size it records the
     * last results and returns false; beyond that, results are ignored. Example: with queue
     * [CAMERA, LOCATION], the first result moves the index to 1 and prompts location; the second
     * moves it to 2, records and returns false, so onFinished fires.
     */
    private boolean requestNextPermission(@NonNull String[] permissions, @NonNull int[] grantResults) {
        logDebug("开始 doRequestPermis：" + this.requestIndex + "<deniedPermissions.size>" + this.deniedPermissions.size());
        if (++this.requestIndex < this.deniedPermissions.size()) {
            logDebug("开始申请：" + this.deniedPermissions.get(this.requestIndex));
            this.requestSystemPermission(this.deniedPermissions.get(this.requestIndex));

            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    this.grantedPermissions.add(permissions[i]);
                }

                this.recordResult(permissions[i], grantResults[i]);
            }

            return true;
        } else {
            if (this.requestIndex == this.deniedPermissions.size()) {
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        this.grantedPermissions.add(permissions[i]);
                    }

                    this.recordResult(permissions[i], grantResults[i]);
                }
            }

            return false;
        }
    }

    /**
     * Every result adds one to the count, whether or not a prompt appeared, and grants are
     * reported through ReportUtil.
     */
    private void recordResult(String permission, int result) {
        int showNum = this.getShowNum(permission) + 1;
        this.saveDialogCount(permission, showNum);
        if (result == PackageManager.PERMISSION_GRANTED) {
            this.logDebug("触发了app_permission_agree 权限：" + permission + " dialog次数：" + showNum);
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", permission);
            params.put("count", showNum);
            ReportUtil.logEventWithMapDefault("app_permission_agree", params);
        }
    }

    private int getShowNum(String permission) {
        return PrefsStore.getInstance().getInt2(showNumPrefix + permission, 0);
    }

    /**
     * Matches by substring, so any name containing "_EXTERNAL_STORAGE" or "_LOCATION" is replaced
     * by the set the flags call for. Example: the queue had READ and WRITE storage and WRITE was
     * removed, so prompting READ sends both. WRITE alone sends WRITE; with neither location flag
     * set, fine location is requested.
     */
    private void requestSystemPermission(String permission) {
        this.currentPermission = permission;
        String[] requestPermissions;
        if (!permission.contains("_EXTERNAL_STORAGE")) {
            if (permission.contains("_LOCATION")) {
                if (this.hasCoarseLocation && this.hasFineLocation) {
                    requestPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                } else if (this.hasCoarseLocation) {
                    requestPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
                } else {
                    requestPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                }
            } else {
                requestPermissions = new String[]{permission};
            }
        } else if (this.hasWriteStorage && this.hasReadStorage) {
            requestPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        } else if (this.hasWriteStorage) {
            requestPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        } else {
            requestPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }

        // All prompts share request code 2433, which onRequestPermissionsResult checks.
        PermissionUtils.requestPermissions(this.activity, requestPermissions, 2433);
    }

    private void saveDialogCount(String permission, int num) {
        this.logDebug("记录权限弹框次数  " + "权限：" + permission + " 次数：" + num);
        PrefsStore.getInstance().putInt2(showNumPrefix + permission, num);
    }

    private void logDebug(String func) {
        LogUtils.debug("COM-CommonPermissionHelper", func);
    }

    private String[] getGrantedArray() {
        return this.grantedPermissions.toArray(new String[0]);
    }

    /**
     * Returns null when nothing is denied or the device is below API 23. Otherwise it removes each
     * permission already counted whose rationale is now false, since the system would not show its
     * prompt again. Example: CAMERA with count 2 and rationale false is removed; a never-counted
     * permission stays even with rationale false.
     */
    public String[] getPermissionsToRequest() {
        String[] infos = PermissionUtils.getDeniedPermissions(this.activity, this.callback.getPermissions());
        if (infos == null) {
            return null;
        } else {
            List<String> left = new ArrayList<>(Arrays.asList(infos));
            List<String> canNotRepeat = new ArrayList<>();

            for (int i = 0; i < left.size(); i++) {
                String prevPermission = left.get(i);
                boolean originRequestAgainCan = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, prevPermission);
                int showNum = this.getShowNum(prevPermission);
                this.logDebug("canRepeatLast..>" + prevPermission + "<..>" + originRequestAgainCan + "<>" + showNum);
                if (showNum != 0 && !originRequestAgainCan) {
                    canNotRepeat.add(prevPermission);
                }
            }

            left.removeAll(canNotRepeat);
            String[] result = left.toArray(new String[0]);
            this.logDebug("left..size...>" + result.length);
            return result;
        }
    }

    /**
     * Returns true only when the sequence has ended and onFinished has run; other codes, and
     * results with prompts still pending, return false.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logDebug("申请权限回调回来1");
        if (requestCode == 2433) {
            if (this.requestNextPermission(permissions, grantResults)) {
                logDebug("申请权限回调回来2");
                return false;
            } else {
                logDebug("申请权限回调回来3");
                this.callback.onFinished(this.getGrantedArray());
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Resets the index and the queue, but not grantedPermissions, so an early onFinished passes
     * whatever that list still holds. Camera is removed when the flag is on. WRITE storage is
     * removed when READ is also queued, and COARSE location when FINE is, while the flags remember
     * each pair. A queue left empty also ends in onFinished.
     */
    public void startRequest() {
        this.requestIndex = 0;
        this.currentPermission = "";
        String[] permis = this.getPermissionsToRequest();
        if (permis != null && permis.length != 0) {
            this.deniedPermissions.clear();
            this.deniedPermissions.addAll(Arrays.asList(permis));
            if (AppFeatureFlags.isAppCommonInfoPageEnabled()) {
                this.deniedPermissions.remove("android.permission.CAMERA");
            }

            this.hasWriteStorage = this.deniedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE");
            this.hasReadStorage = this.deniedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE");
            this.hasFineLocation = this.deniedPermissions.contains("android.permission.ACCESS_FINE_LOCATION");
            this.hasCoarseLocation = this.deniedPermissions.contains("android.permission.ACCESS_COARSE_LOCATION");
            if (this.hasWriteStorage && this.hasReadStorage) {
                this.deniedPermissions.remove("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (this.hasFineLocation && this.hasCoarseLocation) {
                this.deniedPermissions.remove("android.permission.ACCESS_COARSE_LOCATION");
            }

            if (this.deniedPermissions.size() > 0) {
                this.requestSystemPermission(this.deniedPermissions.get(0));
            } else {
                this.callback.onFinished(this.getGrantedArray());
            }
        } else {
            this.callback.onFinished(this.getGrantedArray());
        }
    }

    /**
     * Name of the last queue entry passed to requestSystemPermission, before any pair
     * substitution, or an empty string before the first prompt.
     */
    public String getCurrentPermission() {
        if (this.currentPermission != null && !TextUtils.isEmpty(this.currentPermission)) {
            return this.currentPermission;
        }
        return "";
    }
}
