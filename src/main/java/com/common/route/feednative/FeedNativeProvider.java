/*
 * Native and feed ad module with many int-coded calls, where ad type, layout type and position id
 * select a slot, and several methods return ints. The methods ending in Static and their plain
 * twins, such as setFeedVisibleStatic and setFeedVisible, take the same parameters.
 */
package com.common.route.feednative;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import provider.PlatformBase;

public interface FeedNativeProvider extends PlatformBase {
    int createFeedWidget();

    void requestGameOverBigAdsStatic();

    void init(Activity activity, FrameLayout layout);

    /**
     * Takes the ad and layout types plus six int arrays of style and padding values, and returns
     * an int.
     */
    int showFeedStatic(int adType, int type, int[] feedStyle, int[] nativePadding, int[] bannerPadding, int[] bannerFStyle, int[] bannerLStyle, int[] bannerContainerStyle);

    void setFeedVisibleStatic(int type, boolean visible);

    void removeNewIconAndStreamerAdsStatic(String posId, int adType);

    /**
     * posId is a String here, while loadFeedNativeNew and setFeedWidgetRectNew take an int posId.
     */
    int loadAndShowNewIconAndStreamerAdsStatic(String posId, int adType, int left, int top, int width, int height);

    void setFeedVisible(int type, boolean visible);

    void initFeedAdsStatic(int adType, int feedType);

    void setFeedWidgetRectNew(int posId, String key, int left, int top, int width, int height);

    void setBigFeedViewColor(int posId, String key, int left, int top, int width);

    int loadFeedNativeNew(int adType, int posId, int resId);

    void removeNativeWidget(int posId);

    int canLoadAdsDataStatic(int adType, int type);

    void removeAdsStatic(int adType, int posId, ViewGroup group);

    void initGameOverBigAdsStatic();

    void setFeedWidgetRect(int type, int left, int top, int width, int height);

    void removeFeedWidgetStatic(int type);

    boolean loadFeedNative(int adType, int type, int posId);

    void showFeedNative(int adType, int type, int posId);

    int getFeedStatusStatic(int adType, int type);
}
