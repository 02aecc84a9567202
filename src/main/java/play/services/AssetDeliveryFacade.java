/*
 * Static facade that fetches a GoogleAssetDeliveryProvider from ServiceManager on every call and
 * forwards asset-pack download, size and path queries to it. No provider is held in a field, so
 * each method repeats the lookup. When the lookup returns null, nothing throws: the download
 * reports failure through the callback with code -100, both size queries return 0 and the path
 * query returns an empty string.
 */
package play.services;

import app.core.ServiceManager;

import com.common.route.google.GoogleAssetDeliveryProvider;
import com.common.route.google.GoogleAssetDownloadCallBack;

/**
 * Asset Delivery API
 */
public class AssetDeliveryFacade {
    /**
     * 资源下载
     */
    public static void downloadAsset(String packName,GoogleAssetDownloadCallBack callBack){
        GoogleAssetDeliveryProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            provider.downloadGoogleAsset(packName,callBack);
        } else {
            // With no provider and a null callback the download request is silently dropped.
            if (callBack != null) {
                callBack.downloadFailCallBack(packName,-100);
            }
        }
    }

    /**
     * 获取资源总大小
     */
    public static long getAssetTotalSize(String packName){
        GoogleAssetDeliveryProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            return provider.getGoogleAssetTotalSize(packName);
        } else {
            // Callers cannot tell this missing-provider 0 apart from a provider that reports a
            // size of 0.
            return 0;
        }
    }

    /**
     * 获取当前包下载的资源大小
     */
    public static long getAssetDownloadSize(String packName){
        GoogleAssetDeliveryProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            return provider.getGoogleAssetDownloadSize(packName);
        } else {
            return 0;
        }
    }


    /**
     * 获取资源路径
     */
    public static String getAssetPath(String assetPackName){
        GoogleAssetDeliveryProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            return provider.getGoogleAssetPath(assetPackName);
        } else {
            return "";
        }
    }


}
