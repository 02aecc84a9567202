/*
 * Works per pack name: a download with a failure callback, total and downloaded sizes as long, and
 * the pack's path.
 */
package com.common.route.google;

import provider.PlatformBase;

public interface GoogleAssetDeliveryProvider extends PlatformBase {
    void downloadGoogleAsset(String packName, GoogleAssetDownloadCallBack callBack);

    long getGoogleAssetTotalSize(String packName);

    long getGoogleAssetDownloadSize(String packName);

    String getGoogleAssetPath(String assetPackName);
}
