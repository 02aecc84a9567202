/*
 * Forwards share requests and share setup to a ShareProvider looked up from ServiceManager on
 * every call. Each method is a no-op when no provider is registered.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.route.share.ShareProvider;

/**
 * @Describe 分享模块
 */
public class ShareFacade {

    /**
     * This five-argument form calls the provider's matching overload; it does not call the
     * shareFrom variant with a default value.
     */
    public static void shareApp(int channelType, String title, String content, String url, String[] imgs) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ShareProvider shareProvider = serviceManager.getSingleProvider(ShareProvider.class);

        if (shareProvider != null) {
            shareProvider.shareApp(channelType, title, content, url, imgs);
        }
    }

    /**
     * Calls the provider's init. shareApp never calls this itself, so any setup the provider needs
     * before sharing has to be triggered by the caller.
     */
    public static void initShare() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ShareProvider shareProvider = serviceManager.getSingleProvider(ShareProvider.class);

        if (shareProvider != null) {
            shareProvider.init();
        }
    }

    /**
     * 带 shareFrom 参数的分享接口
     */
    public static void shareApp(int channelType, String title, String content, String url, String[] imgs, int shareFrom) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ShareProvider shareProvider = serviceManager.getSingleProvider(ShareProvider.class);

        if (shareProvider != null) {
            shareProvider.shareApp(channelType, title, content, url, imgs, shareFrom);
        }
    }
}
