/*
 * Singleton wrapper that forwards feed, native, icon-and-streamer and game-over ad calls to a
 * FeedNativeProvider. The provider is looked up once, in the private constructor run by the first
 * getInstance call, and kept in a static field, so a provider registered with ServiceManager after
 * that first call is not seen. Every method null-checks that field: void calls become no-ops, and
 * value calls return 0 or false. Some methods forward to provider methods ending in Static while
 * similarly named ones do not, for example setFeedVisible versus setFeedVisibleStatic, so the two
 * families must not be swapped when editing.
 */
package app.bridge;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.ServiceManager;
import com.common.route.feednative.FeedNativeProvider;

public class FeedNativeBridge {
    /**
     * volatile, so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FeedNativeBridge instance;
    /**
     * Static, but written only by the constructor, which runs once. If no provider was registered
     * at that moment, it stays null because the instance is never rebuilt.
     */
    private static FeedNativeProvider provider;

    private FeedNativeBridge() {
        provider = ServiceManager.getInstance().getSingleProvider(FeedNativeProvider.class);
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static FeedNativeBridge getInstance() {
        if (instance == null) {
            synchronized (FeedNativeBridge.class) {
                if (instance == null) {
                    instance = new FeedNativeBridge();
                }
            }
        }
        return instance;
    }

    public int createFeedWidget() {
        if (provider != null) {
            return provider.createFeedWidget();
        }
        return 0;
    }

    public void requestGameOverBigAds() {
        if (provider != null) {
            provider.requestGameOverBigAdsStatic();
        }
    }

    public void initFeed(Activity activity, FrameLayout layout) {
        if (provider != null) {
            provider.init(activity, layout);
        }
    }

    /**
     * The six int arrays are passed through unchanged, and their lengths are not checked here.
     * Without a provider the result is 0.
     */
    public int showFeedStatic(int adType,int type, int[] feedStyle, int[] nativePadding, int[] bannerPadding,int[] bannerFStyle, int[] bannerLStyle, int[] bannerContainerStyle) {
        if (provider != null) {
            return provider.showFeedStatic(adType,type, feedStyle,nativePadding,bannerPadding,bannerFStyle,bannerLStyle,bannerContainerStyle);
        }
        return 0;
    }

    public void setFeedVisibleStatic(int type, boolean visible) {
        if (provider != null) {
            provider.setFeedVisibleStatic(type,visible);
        }
    }

    public void removeNewIconAndStreamerAds(String posId,int adType) {
        if (provider != null) {
            provider.removeNewIconAndStreamerAdsStatic(posId,adType);
        }
    }

    /**
     * left, top, width and height are forwarded as given. The no-provider result 0 cannot be told
     * apart from a provider that returns 0.
     */
    public int loadAndShowNewIconAndStreamerAds(String posId, int adType,int left, int top, int width, int height) {
        if (provider != null) {
            return provider.loadAndShowNewIconAndStreamerAdsStatic(posId,adType,left, top, width, height);
        }
        return 0;
    }

    public void setFeedVisible(int i, boolean flag) {
        if (provider != null) {
            provider.setFeedVisible(i, flag);
        }
    }

    public void initFeedAds(int adType,int feedType) {
        if (provider != null) {
            provider.initFeedAdsStatic(adType,feedType);
        }
    }

    public void setFeedWidgetRectNew(int posId, String key, int left, int top, int width, int height) {
        if (provider != null) {
            provider.setFeedWidgetRectNew(posId, key, left, top, width, height);
        }
    }

    /**
     * Forwards posId, key and the three coordinates unchanged; no height is taken.
     */
    public void setBigFeedViewColor(int posId, String key, int left, int top, int width) {
        if (provider != null) {
            provider.setBigFeedViewColor(posId, key, left, top, width);
        }
    }

    public int loadFeedNativeNew(int adType,int posId, int resId) {
        if (provider != null) {
            return provider.loadFeedNativeNew(adType,posId, resId);
        }
        return 0;
    }

    public void removeNativeWidget(int posId) {
        if (provider != null) {
            provider.removeNativeWidget(posId);
        }
    }

    public int canLoadAdsData(int adType, int i) {
        if (provider != null) {
            return provider.canLoadAdsDataStatic( adType, i);
        }
        return 0;
    }

    public void removeAds(int adType, int posId, ViewGroup group) {
        if (provider != null) {
            provider.removeAdsStatic( adType, posId, group);
        }
    }

    public void initGameOverBigAds() {
        if (provider != null) {
            provider.initGameOverBigAdsStatic();
        }
    }

    public void setFeedWidgetRect(int i, int i1, int i2, int i3, int i4) {
        if (provider != null) {
            provider.setFeedWidgetRect( i, i1, i2, i3, i4);
        }
    }

    public void removeFeedWidget(int i) {
        if (provider != null) {
            provider.removeFeedWidgetStatic(i);
        }
    }

    /**
     * Unlike the int-returning loaders, which give 0, this returns false without a provider.
     */
    public boolean loadFeedNative(int adType, int i, int i1) {
        if (provider != null) {
            return provider.loadFeedNative(adType, i, i1);
        }
        return false;
    }

    public void showFeedNative(int adType, int i, int i1) {
        if (provider != null) {
            provider.showFeedNative(adType, i, i1);
        }
    }

    public int getFeedStatus(int adType,int i) {
        if (provider != null) {
            return provider.getFeedStatusStatic(adType, i);
        }
        return 0;
    }
}
