/*
 * Single-method callback with the pack name and an int error code.
 */
package com.common.route.google;

public interface GoogleAssetDownloadCallBack {
    void downloadFailCallBack(String packName, int errorCode);
}
