/*
 * Routes every ad format (cold and hot splash, three banner slots, interstitials, three video
 * slots and icon ads) through one process-wide object that holds a controller per slot and
 * forwards calls to it. Each init method builds its controller only once and ignores repeat calls.
 * Most of them also start a load when the request manager allows requests for that ad code. The
 * load, show, readiness and report methods then act on that controller, or log an error when it is
 * null. Banner views of all slots share one container, which is emptied before any banner is
 * shown. Ad SDKs start in two phases, and lifecycle, back-press, activity-result and
 * config-refresh calls fan out to whichever controllers exist.
 */
package ads.manager;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.OnlineConfig;
import com.common.common.utils.ScreenHelper;
import com.ads.adapters.AdsSdkBase;

import java.util.HashMap;
import java.util.Map;

import config.AdConfig2;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdRequest2;
import config.AdzConfig;
import config.BidPlatformConfig;
import config.IconConfig;
import config.SplashConfig;
import constant.AdConstants;
import controller.BannerController;
import controller.SplashController;
import controller.HotSplashController;
import controller.IconController;
import controller.InterstitialController;
import controller.VideoController;
import app.ads.listener.BannerEventListener;
import app.ads.listener.CollaspBannerShowListener;
import app.ads.listener.IconListener;
import app.ads.listener.InterstitialListener;
import app.ads.listener.SplashListener;
import app.ads.listener.VideoListener;
import request.AdRequestManager;
import app.ads.AdLogger;
import app.ads.NetworkAdsController;

/**
 * 统一广告管理类
 */
public class UnionAdsManager extends AdsManager2 {

    /**
     * Cold splash slot. Every initSplash call that passes the config check replaces it, and it is
     * the only controller that StarActPause and StarActResume touch.
     */
    public SplashController mSplashController;
    /**
     * Hot splash slot. initAndLoadHotSplash creates it at most once, and showHotSplash returns
     * true as soon as it exists.
     */
    public HotSplashController mHotSplashController;

    /**
     * Main banner slot. initBanner creates it, and reSetConfig either reloads or closes it
     * depending on the refreshed union type.
     */
    public BannerController mBannerController;
    /**
     * Banner slot refreshed from banner index 1 in reSetConfig and placed by showCollaspBanner.
     */
    public BannerController mCollaspBannerController;
    /**
     * Banner slot refreshed from banner index 2 in reSetConfig and placed by showBanner3.
     */
    public BannerController mBanner3Controller;

    /**
     * Interstitial slot built only when playinters is 0. reSetConfig refreshes it from
     * interstitial index 0.
     */
    public InterstitialController mIntersController;
    public InterstitialController mIntersController2;
    public InterstitialController mIntersController3;
    /**
     * Game-play interstitial slot built only when playinters is 3. reSetConfig refreshes it from
     * interstitial index 3.
     */
    public InterstitialController mIntersController4;

    /**
     * Video slot behind initVideo, loadVideo, showVideo and the plain report methods. reSetConfig
     * refreshes it from video index 1 of 0, that is index 0.
     */
    public VideoController mVideoController;
    /**
     * Video slot behind the Insert Video methods. reSetConfig refreshes it from video index 1.
     */
    public VideoController mInsertVideoController;
    /**
     * Video slot behind the Custom Video methods. reSetConfig refreshes it from video index 2.
     */
    public VideoController mCustomVideoController;

    /**
     * Icon slot. It receives back-press, activity-result and orientation calls along with the
     * interstitials.
     */
    public IconController mIconController;


    /**
     * Parent view shared by all three banner slots. The first banner init call sets it, and it is
     * emptied before each banner show.
     */
    private ViewGroup mBannerCantiner;

    /**
     * Listener stored by setCollaspBannerShowListener. It is called directly when the Collasp
     * banner cannot be placed, and it is handed to that controller on each show.
     */
    private CollaspBannerShowListener collaspBannerShowListener;

    /**
     * Top margin for top-aligned banners. It stays 0 unless initBanner reads a status bar height
     * in portrait.
     */
    private   int mStatusBarHeight;


    /**
     * Compared with the refreshed main banner config's adzUnionType in reSetConfig. Any other
     * value closes the main banner.
     */
    public static final int UNION_TYPE_ADV = 0;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to every thread that reads it.
     */
    private static volatile UnionAdsManager instance;

    /**
     * Private so that getInstance is the only way to get the manager.
     */
    private UnionAdsManager() {
    }

    public static AdsManager2 getInstance() {
        // The first check runs without the lock, so calls after creation never synchronize.
        if (instance == null) {
            synchronized (UnionAdsManager.class) {
                // The second check, inside the lock, stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new UnionAdsManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void initSplashSdk(Application application) {
        AdLogger.LogDByDebug(" initSplashSdk ");

        // Adapters keyed by platform id. Splash platform ids are reduced below before they are
        // looked up here.
        HashMap<Integer, AdsSdkBase> SlashappsMap = AdsSdkBase.getInstance().getAllApps();

        // Uses splash config index 0, the cold splash slot. reSetConfig uses index 1 for the hot
        // splash.
        AdConfig2 configSpalsh = AdRequestManager.getInstance().getSplashConfig(AdConstants.ADS_TYPE_SPLASH, 0);
        // A missing map, config or platform list skips this pass without error. The bidding pass
        // below is checked on its own, so it can still run.
        if (SlashappsMap != null && configSpalsh != null && configSpalsh.adPlatDistribConfigs != null) {

            if (configSpalsh.adPlatDistribConfigs.size() > 0) {
                for (AdPlatConfig platConfig : configSpalsh.adPlatDistribConfigs) {
                    // 平台id大于10000时取前几位
                    int platId = platConfig.platId;
                    // Ids above 10000 lose their last two digits through integer division so they
                    // match the map keys. For example, 12345 becomes 123 and 10099 becomes 100.
                    // Ids of 10000 or less are used unchanged.
                    if (platId > 10000) {
                        platId = platId / 100;
                    }
                    if (SlashappsMap.containsKey(platId)) {
                        AdsSdkBase advsdk = SlashappsMap.get(platId);
                        // Only adapters that return true from splashInitAdvance are started here,
                        // so that splash ads can load early. The rest wait for the general start
                        // in initAdsSdk.
                        if (advsdk != null && advsdk.splashInitAdvance()) {
                            // The platform's adIdVals are passed to the adapter as they stand.
                            advsdk.initAdsSdk(application, platConfig.adIdVals);
                        }
                    }
                }
            }
        }

        // Bidding platforms go through the same id reduction and splashInitAdvance filter. A
        // platform listed in both lists reaches initAdsSdk once per appearance.
        if (SlashappsMap != null && configSpalsh != null && configSpalsh.bidPlatVirIds != null) {

            if (configSpalsh.bidPlatVirIds.size() > 0) {
                for (BidPlatformConfig platConfig : configSpalsh.bidPlatVirIds) {
                    int platformId = platConfig.platformId;
                    if (platformId > 10000) {
                        platformId = platformId / 100;
                    }
                    if (SlashappsMap.containsKey(platformId)) {
                        AdsSdkBase advsdk = SlashappsMap.get(platformId);
                        if (advsdk != null && advsdk.splashInitAdvance()) {
                            advsdk.initAdsSdk(application, platConfig.adIdVals);
                        }
                    }
                }
            }
        }

    }


    @Override
    public void initAdsSdk(Application application) {
        AdLogger.LogDByDebug("DAUAdsManagerADV initAdsSdk");
        // When the network controller reports that requests should stop without a network, no SDK
        // is started at all. loadAdsFirstinit does not repeat this check.
        boolean isAppNetWorks = NetworkAdsController.getInstance().isStopRequestWithNoNet();
        if (isAppNetWorks) {
            AdLogger.LogDByDebug("DAUAdsManagerADV initAdsSdk noNet not init SDK");
            return;
        }

        // Adapters from getFastAppsMap are started first, whatever the delay parameter says.
        HashMap<AdsSdkBase, String> appsMap = AdsSdkBase.getInstance().getFastAppsMap();
        initApp(application, appsMap);

        // This online parameter decides when the remaining SDKs start. An empty value or "0"
        // starts them here. Any other value leaves them to loadAdsFirstinit, which tests the
        // opposite condition, so for one value exactly one of the two methods starts the full set.
        String delay = OnlineConfig.getOnlineConfigParams("badplatform_initsdk_delay");
        if (TextUtils.isEmpty(delay) || "0".equals(delay)) {
            HashMap<AdsSdkBase, String> allAppsMap = AdsSdkBase.getInstance().getAppsMap();
            initApp(application, allAppsMap);
        }
    }

    private void initApp(Application application, HashMap<AdsSdkBase, String> appsMap) {
        AdLogger.LogDByDebug("initApp appMap : " + appsMap);

        // Each adapter receives the string mapped to it. HashMap iteration order is unspecified,
        // so the start order of adapters is not fixed.
        for (Map.Entry<AdsSdkBase, String> entry : appsMap.entrySet()) {
            AdsSdkBase advSdk = entry.getKey();
            advSdk.initAdsSdk(application, entry.getValue());
        }
    }

    @Override
    public void initSplash(ViewGroup tv, SplashConfig adConfig, final Context context, final SplashListener listener) {

        // Because && binds tighter than ||, a controller is built when the config lists at least
        // one platform, or when no listener was given. Only a non-null listener with a null or
        // empty list gets the failure callback. adConfig itself must be non-null.
        if (adConfig.adPlatDistribConfigs != null && adConfig.adPlatDistribConfigs.size() != 0 || listener == null) {
            // Each qualifying call replaces the previous cold splash reference, and the new
            // controller is the one that showSplash and removeSplash act on.
            mSplashController = new SplashController(tv, adConfig, context, listener);
            return;
        }
        // The failure is reported with a fixed message and no new controller is created, so a
        // later showSplash acts on whatever controller was set before, if any.
        listener.onReceiveAdFailed("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6e splash");
    }

    @Override
    public void initAndLoadHotSplash(ViewGroup tv, SplashConfig adConfig, final Context context, final SplashListener listener) {
        // Calls after the first return at once, so their view, config and listener are ignored.
        // reSetConfig is the only shown path that changes this controller's config.
        if (mHotSplashController != null) {
            return;
        }
        mHotSplashController = new HotSplashController(tv, adConfig, context, listener);
        // Loading starts immediately, so showHotSplash needs no separate load step.
        mHotSplashController.load();
    }


    @Override
    public boolean showHotSplash() {
        // Returns true whenever a controller exists, whether or not its ad has finished loading
        // and even after removeSplash.
        if (mHotSplashController != null) {
            mHotSplashController.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first caller decides the container for all banners. With null, a full-screen
     * RelativeLayout is added to the current Activity. Later calls keep the existing container and
     * ignore their argument. This needs getAppContext() to be an Activity when no view group
     * is passed.
     */
    private void initBannerRootViewIfNeed(ViewGroup viewGroup) {
        if (mBannerCantiner == null) {
            if (viewGroup == null) {
                mBannerCantiner = new RelativeLayout(UserAppHelper.getInstance().getAppContext());
                // MATCH_PARENT in both directions lets banners align to the top or bottom of the
                // whole content area.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ((Activity) UserAppHelper.getInstance().getAppContext()).addContentView(mBannerCantiner, params);
            } else {
                mBannerCantiner = viewGroup;
            }
        }
    }

    private void clearBannerRootView() {
        // Removes every child, so showing any banner slot takes down whichever banner was in the
        // container before.
        if (mBannerCantiner != null) {
            mBannerCantiner.removeAllViews();
        }
    }

   /**
    * In showBanner, a disTop above this limit carries a bottom margin: the amount over the limit
    * becomes the margin.
    */
   private final  int bannerTopYLimit = 10000; // 超过该值的部分作为底部边距
    @Override
    public void showBanner(int pos, boolean autoClose, int disTop) {
        int bId = 0;
        // Example: disTop 10120 gives a bId of 120. disTop 300 gives a bId of 0, so a plain
        // distance never becomes a margin for the main banner. showCollaspBanner and showBanner3
        // use disTop directly instead.
        if (disTop > bannerTopYLimit){
            bId = disTop - bannerTopYLimit;
        }
        if (mBannerController == null) {
            AdLogger.LogE("No init Banner");
            return;
        }

        // The container is emptied and the ad view is detached from any parent before it is
        // re-added, because Android throws IllegalStateException when a view that already has a
        // parent is added to another group.
        clearBannerRootView();
        clearBannerAdView(mBannerController.getAdView());

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bottom alignment is the default for every pos other than 2.
        int alignmentType = RelativeLayout.ALIGN_PARENT_BOTTOM;

        // pos 1 puts the banner at the bottom with a bId margin. pos 2 puts it at the top, below
        // the status bar margin. Any other pos puts it at the bottom with no margin. Here pos is
        // compared as given, without % 10, so pos 12 falls to the default.
        if (pos == 1) {
            llp.setMargins(0, 0, 0, bId);
        } else if (pos == 2) {
            alignmentType = RelativeLayout.ALIGN_PARENT_TOP;
            llp.setMargins(0, mStatusBarHeight, 0, 0);
        }
        llp.addRule(alignmentType, RelativeLayout.TRUE);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The controller is shown before its view is attached. With no container, the ad is shown
        // but its view is never added.
        mBannerController.show(autoClose);
        if (mBannerCantiner != null) {
            mBannerCantiner.addView(mBannerController.getAdView(), llp);
        }

    }



    @Override
    public void showSplash() {
        if (mSplashController != null) {
            mSplashController.show();
        }
    }

    @Override
    public void removeSplash(Context context) {
        // Both splash controllers are removed, but their references stay set.
        if (mSplashController != null) {
            mSplashController.remove();
        }

        if (mHotSplashController != null) {
            mHotSplashController.remove();
        }
    }

    @Override
    public void initBanner(AdPlatConfig2 adConfig, final Context context, final BannerEventListener listener, ViewGroup bannerRootView) {

        AdLogger.LogE("initBanner");
        // The container is fixed before the duplicate check, so a repeat call can still supply it
        // if no banner slot has set one yet.
        initBannerRootViewIfNeed(bannerRootView);

        // Unlike the other banner slots, no load starts here. Loading comes from loadBanner, or
        // from reSetConfig once loadAdsFirstinit has run.
        if (mBannerController != null) {
            // 防止初始化多个banner
            return;
        }
        mBannerController = new BannerController(adConfig, context, listener);


        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // The height is read only when ScreenHelper asks for a status bar margin and the screen is
        // in portrait. In landscape, mStatusBarHeight keeps its earlier value, which is 0 by
        // default.
        if (ScreenHelper.getInstance(context).needStatusBarMargin) {
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                int state_height = OnlineConfig.getStatusBarHeight(context);
                mStatusBarHeight = state_height;
            }
        }

    }

    @Override
    public void initInterstitial(final AdzConfig adConfig, final Context context, final InterstitialListener listener) {
        if (mIntersController != null) {
            return;
        }
        // Only playinters 0 creates this slot. For any other value it stays null, so
        // loadInterstitial and showInterstitial only log and isInterstitialReady returns false.
        // Value 3 is handled by initGamePlayInterstitial.
        int playinters = adConfig.playinters;
        if (playinters == 0) {
            mIntersController = new InterstitialController(adConfig, context, listener);
            // Loading starts only when the request manager allows requests for this ad code and
            // the controller is not already requesting, so init never starts a second parallel
            // request.
            if (AdRequestManager.getInstance().isRequestAds(adConfig.adzCode)) {
                if (!mIntersController.isRequestAds()) {
                    mIntersController.load();
                }
            }
        }

    }

    @Override
    public void loadInterstitial() {
        if (mIntersController != null) {
            mIntersController.load();
        } else {
            AdLogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void initInsertVideo(AdRequest2 adz, Context context, final VideoListener videoListener) {
        if (mInsertVideoController != null) {
            return;
        }

        // Same build-then-maybe-load pattern as the other slots. A repeat call with a new config
        // or listener is ignored.
        mInsertVideoController = new VideoController(adz, context, videoListener);
        if (AdRequestManager.getInstance().isRequestAds(adz.adzCode)) {
            if (!mInsertVideoController.isRequestAds()) {
                mInsertVideoController.load();
            }
        }
    }

    @Override
    public void initVideo(AdRequest2 adz, Context context, final VideoListener videoListener) {
        if (mVideoController != null) {
            return;
        }

        // The video for index 0 is built on the first call only. Its first load depends on the
        // same request-manager and in-flight checks.
        mVideoController = new VideoController(adz, context, videoListener);
        if (AdRequestManager.getInstance().isRequestAds(adz.adzCode)) {
            if (!mVideoController.isRequestAds()) {
                mVideoController.load();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press goes to the main banner, the interstitial slots, the main and Custom
        // video slots, and the icon. Splash controllers, the other two banner slots and the Insert
        // video slot are not told.
        if (mBannerController != null) {
            mBannerController.onBackPressed();
        }

        if (mIntersController != null) {
            mIntersController.onBackPressed();
        }

        if (mIntersController2 != null) {
            mIntersController2.onBackPressed();
        }

        if (mIntersController3 != null) {
            mIntersController3.onBackPressed();
        }
        if (mIntersController4 != null) {
            mIntersController4.onBackPressed();
        }

        if (mVideoController != null) {
            mVideoController.onBackPressed();
        }

        if (mCustomVideoController != null) {
            mCustomVideoController.onBackPressed();
        }
        if (mIconController != null) {
            mIconController.onBackPressed();
        }

        // Always returns false, so the caller never treats the back press as consumed by this
        // manager.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the interstitial slots, the main and Custom video slots, and the
        // icon. No banner or splash controller receives them.
        if (mIntersController != null) {
            mIntersController.onActivityResult(requestCode, resultCode, data);
        }

        if (mIntersController2 != null) {
            mIntersController2.onActivityResult(requestCode, resultCode, data);
        }

        if (mIntersController3 != null) {
            mIntersController3.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController4 != null) {
            mIntersController4.onActivityResult(requestCode, resultCode, data);
        }

        if (mVideoController != null) {
            mVideoController.onActivityResult(requestCode, resultCode, data);
        }

        if (mCustomVideoController != null) {
            mCustomVideoController.onActivityResult(requestCode, resultCode, data);
        }

        if (mIconController != null) {
            mIconController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        AdLogger.LogDByDebug(" onConfigurationChanged " + newConfig.orientation);
        // Only the interstitial slots and the icon receive orientation changes. Banners and videos
        // keep their layout as it was.
        if (mIntersController != null) {
            mIntersController.onConfigChanged(newConfig.orientation);
        }

        if (mIntersController2 != null) {
            mIntersController2.onConfigChanged(newConfig.orientation);
        }

        if (mIntersController3 != null) {
            mIntersController3.onConfigChanged(newConfig.orientation);
        }
        if (mIntersController4 != null) {
            mIntersController4.onConfigChanged(newConfig.orientation);
        }

        if (mIconController != null) {
            mIconController.onConfigChanged(newConfig.orientation);
        }

    }

    @Override
    public void showInterstitial(String adPlat) {
        // Shows interstitial index 0 only. The game-play interstitial has its own show method.
        if (mIntersController != null) {
            AdLogger.LogE("showInterstitial ");
            mIntersController.show();
        } else {
            AdLogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void showVideo(String adPlat) {
        if (mVideoController != null) {
            mVideoController.show();
        } else {
            AdLogger.LogE("No init Video");
        }
    }

    @Override
    public boolean isInterstitialReady(String adPlat) {
        if (mIntersController != null ) {
            // Readiness is the controller's isLoaded result. It is false when the slot was never
            // built, for example when playinters was not 0.
            return mIntersController.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isVideoReady() {
        if (mVideoController != null) {
            return mVideoController.isLoaded();
        }
        return false;
    }

    @Override
    public void pause(Context context) {

        // Pause reaches the main banner, the interstitial slots, and the main and Custom video
        // slots. Icon, Insert video and splash controllers are not paused here.
        if (mBannerController != null) {
            mBannerController.pause();
        }

        if (mIntersController != null) {
            mIntersController.pause();
        }

        if (mIntersController2 != null) {
            mIntersController2.pause();
        }

        if (mIntersController3 != null) {
            mIntersController3.pause();
        }
        if (mIntersController4 != null) {
            mIntersController4.pause();
        }

        if (mVideoController != null) {
            mVideoController.pause();
        }

        if (mCustomVideoController != null) {
            mCustomVideoController.pause();
        }
    }

    @Override
    public void resume(Context context) {

        // Resume reaches the same set of controllers that pause does, in the same order.
        if (mBannerController != null) {
            mBannerController.resume();
        }

        if (mIntersController != null) {
            mIntersController.resume();
        }

        if (mIntersController2 != null) {
            mIntersController2.resume();
        }

        if (mIntersController3 != null) {
            mIntersController3.resume();
        }
        if (mIntersController4 != null) {
            mIntersController4.resume();
        }

        if (mVideoController != null) {
            mVideoController.resume();
        }

        if (mCustomVideoController != null) {
            mCustomVideoController.resume();
        }
    }

    @Override
    public void stop(Context context) {
        // Only the main banner is closed on stop.
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public void reSetConfig(Map<String, AdConfig2> configMap) {
        // The main banner stays only if refreshed config index 0 exists and has union type 0. It
        // reloads only after loadAdsFirstinit has set isEnterGame, so a config refresh before
        // entering the game resets the banner without loading it.
        if (mBannerController != null) {
            AdConfig2 config = AdRequestManager.getInstance().getBannerConfig(AdConstants.ADS_TYPE_BANNER, 0);
            if (config != null && config.adzUnionType == UNION_TYPE_ADV) {
                mBannerController.reSetConfig(config);
                if (isEnterGame) {
                    mBannerController.load();
                }
            } else {
                // A missing config or a different union type closes the banner. The reference
                // stays set, so a later refresh with union type 0 resets and reloads it.
                mBannerController.close();
            }
        }

        if (mCollaspBannerController != null) {
            AdPlatConfig2 config2 = AdRequestManager.getInstance().getBannerConfig(AdConstants.ADS_TYPE_BANNER, 1);
            // The other slots fall back to a config built from the ad type and the slot's default
            // ad code, so reSetConfig is never called with null.
            if (config2 == null) {
                config2 = new AdPlatConfig2(AdConstants.ADS_TYPE_BANNER, AdConstants.ADS_CODE_BANNER2);
            }
            mCollaspBannerController.reSetConfig(config2);
        }

        if (mBanner3Controller != null) {
            AdPlatConfig2 config3 = AdRequestManager.getInstance().getBannerConfig(AdConstants.ADS_TYPE_BANNER, 2);
            if (config3 == null) {
                config3 = new AdPlatConfig2(AdConstants.ADS_TYPE_BANNER, AdConstants.ADS_CODE_BANNER3);
            }
            mBanner3Controller.reSetConfig(config3);
        }

        if (mIntersController != null) {
            AdzConfig config4 = AdRequestManager.getInstance().getIntersConfig(AdConstants.ADS_TYPE_INTERS, 0);
            if (config4 == null) {
                config4 = new AdzConfig(AdConstants.ADS_TYPE_INTERS, AdConstants.ADS_CODE_INTERSTITAL);
            }
            mIntersController.reSetConfig(config4);
        }

        if (mIntersController2 != null) {
            AdzConfig config5 = AdRequestManager.getInstance().getIntersConfig(AdConstants.ADS_TYPE_INTERS, 1);
            if (config5 == null) {
                // Interstitial indexes 1 and 2 fall back to a no-argument AdzConfig, not one built
                // with an ad code.
                config5 = new AdzConfig();
            }
            mIntersController2.reSetConfig(config5);
        }

        if (mIntersController3 != null) {
            AdzConfig config6 = AdRequestManager.getInstance().getIntersConfig(AdConstants.ADS_TYPE_INTERS, 2);
            if (config6 == null) {
                config6 = new AdzConfig();
            }
            mIntersController3.reSetConfig(config6);
        }
        if (mIntersController4 != null) {
            AdzConfig config7 = AdRequestManager.getInstance().getIntersConfig(AdConstants.ADS_TYPE_INTERS, 3);
            if (config7 == null) {
                config7 = new AdzConfig(AdConstants.ADS_TYPE_INTERS, AdConstants.ADS_CODE_INTERSTITAL5);
            }
            mIntersController4.reSetConfig(config7);
        }

        if (mIconController != null) {
            IconConfig config8 = AdRequestManager.getInstance().getIconConfig(AdConstants.ADS_TYPE_ICON);
            if (config8 == null) {
                config8 = new IconConfig(AdConstants.ADS_TYPE_ICON, AdConstants.ADS_CODE_ICON);
            }
            mIconController.reSetConfig(config8);

        }

        if (mVideoController != null) {
            AdRequest2 config9 = AdRequestManager.getInstance().getVideoConfig(AdConstants.ADS_TYPE_VIDEO, 0);
            if (config9 == null) {
                config9 = new AdRequest2(AdConstants.ADS_TYPE_VIDEO, AdConstants.ADS_CODE_VIDEO);
            }
            mVideoController.reSetConfig(config9);
        }

        if (mInsertVideoController != null) {
            AdRequest2 config10 = AdRequestManager.getInstance().getVideoConfig(AdConstants.ADS_TYPE_VIDEO, 1);
            if (config10 == null) {
                config10 = new AdRequest2(AdConstants.ADS_TYPE_VIDEO, AdConstants.ADS_CODE_VIDEO2);
            }
            mInsertVideoController.reSetConfig(config10);
        }

        if (mCustomVideoController != null) {
            AdRequest2 config11 = AdRequestManager.getInstance().getVideoConfig(AdConstants.ADS_TYPE_VIDEO, 2);
            if (config11 == null) {
                config11 = new AdRequest2(AdConstants.ADS_TYPE_VIDEO, AdConstants.ADS_CODE_VIDEO3);
            }
            mCustomVideoController.reSetConfig(config11);
        }

        if (mHotSplashController != null) {
            SplashConfig config12 = AdRequestManager.getInstance().getSplashConfig(AdConstants.ADS_TYPE_SPLASH, 1);
            if (config12 == null) {
                // The hot splash fallback also carries a slot index of 1, matching the splash
                // index used in the lookup above.
                config12 = new SplashConfig(AdConstants.ADS_TYPE_SPLASH, AdConstants.ADS_CODE_SPLASH2, 1);
            }
            mHotSplashController.reSetConfig(config12);
        }


        // The base class receives configMap only after every existing controller has been
        // refreshed.
        super.reSetConfig(configMap);
    }

    @Override
    public void reportVideoRequest() {
        if (mVideoController != null) {
            // The report methods forward to the main video slot and only log when it is absent.
            // Nothing is queued for a slot built later.
            mVideoController.reportVideoRequest();
        } else {
            AdLogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoClick() {
        if (mVideoController != null) {
            mVideoController.reportVideoClick();
        } else {
            AdLogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoBack() {
        if (mVideoController != null) {
            mVideoController.reportVideoBack();
        } else {
            AdLogger.LogE("No init Video");
        }
    }


    @Override
    public void loadBanner() {
        if (mBannerController != null) {
            mBannerController.load();
        } else {
            AdLogger.LogE("No init Banner");
        }
    }

    @Override
    public void hiddenBanner() {
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public void initCustomVideo(AdRequest2 config, Context context, final VideoListener videoListener) {
        if (mCustomVideoController != null) {
            return;
        }

        // The Custom video slot uses the same once-only build and conditional first load as the
        // main video slot.
        mCustomVideoController = new VideoController(config, context, videoListener);
        if (AdRequestManager.getInstance().isRequestAds(config.adzCode)) {
            if (!mCustomVideoController.isRequestAds()) {
                mCustomVideoController.load();
            }
        }

    }


    @Override
    public void loadCustomVideo() {
        // An explicit load bypasses the request-manager and in-flight checks that init applies.
        if (mCustomVideoController != null) {
            mCustomVideoController.load();
        } else {
            AdLogger.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportCustomVideoRequest() {
        if (mCustomVideoController != null) {
            mCustomVideoController.reportVideoRequest();
        } else {
            AdLogger.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportCustomVideoClick() {
        if (mCustomVideoController != null) {
            mCustomVideoController.reportVideoClick();
        } else {
            AdLogger.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportCustomVideoBack() {
        if (mCustomVideoController != null) {
            mCustomVideoController.reportVideoBack();
        } else {
            AdLogger.LogE("No init Custom Video");
        }
    }


    @Override
    public boolean isCustomVideoReady() {
        // Returns false when the slot is missing, so callers can poll without initializing first.
        if (mCustomVideoController != null) {
            return mCustomVideoController.isLoaded();
        }
        return false;
    }


    @Override
    public void showCustomVideo() {
        if (mCustomVideoController != null) {
            mCustomVideoController.show();
        } else {
            AdLogger.LogE("No init Custom Video");
        }
    }

    /***********************************Insert Video***************************************************/


    @Override
    public void loadInsertVideo() {
        if (mInsertVideoController != null) {
            // Loads the Insert video slot directly, with no request-manager check.
            mInsertVideoController.load();
        } else {
            AdLogger.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoRequest() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoRequest();
        } else {
            AdLogger.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoClick() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoClick();
        } else {
            AdLogger.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoBack();
        } else {
            AdLogger.LogE("No init Insert Video");
        }
    }


    @Override
    public boolean isInsertVideoReady() {
        // Readiness of the Insert video slot is its controller's isLoaded result, or false when it
        // was never built.
        if (mInsertVideoController != null) {
            return mInsertVideoController.isLoaded();
        }
        return false;
    }


    @Override
    public void showInsertVideo() {
        if (mInsertVideoController != null) {
            mInsertVideoController.show();
        } else {
            AdLogger.LogE("No init Insert Video");
        }
    }




    @Override
    public void loadVideo() {
        if (mVideoController != null) {
            mVideoController.load();
        } else {
            AdLogger.LogE("No init Video");
        }
    }


    @Override
    public void initCollaspBanner(final AdPlatConfig2 adConfig, final Context context, final BannerEventListener listener, ViewGroup viewGroup) {
        AdLogger.LogE("initCollaspBanner");
        // Uses the same shared container rule as initBanner: whichever banner init runs first
        // decides it.
        initBannerRootViewIfNeed(viewGroup);

        if (mCollaspBannerController != null) {
            return;
        }
        mCollaspBannerController = new BannerController(adConfig, context, listener);
        // Unlike initBanner, this slot starts loading at init when allowed.
        if (AdRequestManager.getInstance().isRequestAds(adConfig.adzCode)) {
            if (!mCollaspBannerController.isRequestAds()) {
                mCollaspBannerController.load();
            }
        }
    }

    @Override
    public void initBanner3(final AdPlatConfig2 adConfig, final Context context, final BannerEventListener listener, ViewGroup viewGroup) {
        AdLogger.LogE("initBanner3");
        initBannerRootViewIfNeed(viewGroup);

        if (mBanner3Controller != null) {
            return;
        }
        mBanner3Controller = new BannerController(adConfig, context, listener);
        // Banner slot 3 also starts loading at init under the same two checks.
        if (AdRequestManager.getInstance().isRequestAds(adConfig.adzCode)) {
            if (!mBanner3Controller.isRequestAds()) {
                mBanner3Controller.load();
            }
        }
    }

    /**********************GP Interstitial******************************************/
    @Override
    public void initGamePlayInterstitial(final AdzConfig adConfig, final Context context, final InterstitialListener listener) {
        if (mIntersController4 != null) {
            return;
        }
        // Only playinters 3 creates the game-play slot. Any other value leaves it null, and its
        // load and show methods only log.
        int playinters = adConfig.playinters;
        if (playinters == 3) {
            mIntersController4 = new InterstitialController(adConfig, context, listener);
            if (AdRequestManager.getInstance().isRequestAds(adConfig.adzCode)) {
                if (!mIntersController4.isRequestAds()) {
                    mIntersController4.load();
                }
            }
        }
    }

    @Override
    public void loadGamePlayInterstitial() {
        // Loads the game-play slot directly, with no request-manager check.
        if (mIntersController4 != null) {
            mIntersController4.load();
        } else {
            AdLogger.LogE("No init Interstitial5");
        }
    }

    @Override
    public boolean isGamePlayInterstitialReady(String adPlat) {
        if (mIntersController4 != null) {
            return mIntersController4.isLoaded();
        }
        return false;
    }

    @Override
    public void showGamePlayInterstitial(String adPlat) {
        if (mIntersController4 != null) {
            AdLogger.LogE("showInterstitial 5 ");
            mIntersController4.show();
        } else {
            AdLogger.LogE("No init GamePlay Interstitial");
        }
    }

    /************************** Icon广告***************************************/
    @Override
    public void initIcon(IconConfig adConfig, Context context, final IconListener listener) {
        // The icon slot is built once. Later calls keep the first config and listener.
        if (mIconController != null) {
            return;
        }
        mIconController = new IconController(adConfig, context, listener);
        if (AdRequestManager.getInstance().isRequestAds(adConfig.adzCode)) {
            if (!mIconController.isRequestAds()) {
                mIconController.load();
            }
        }
    }

    @Override
    public void loadIconAds() {
        if (mIconController != null) {
            mIconController.load();
        } else {
            AdLogger.LogE("No init Icon Ads");
        }
    }

    @Override
    public boolean isIconReady() {
        if (mIconController != null) {
            return mIconController.isLoaded();
        }
        return false;
    }

    @Override
    public void showIconAds() {
        // Shows the icon ad through its controller, or logs when the slot was never built.
        if (mIconController != null) {
            AdLogger.LogE("showIconAds");
            mIconController.show();
        } else {
            AdLogger.LogE("No init icon ads");
        }
    }

    @Override
    public boolean isCollaspBannerReady() {
        if (mCollaspBannerController != null) {
            return mCollaspBannerController.isLoaded();
        }
        return false;
    }
    @Override
    public boolean isBanner3Ready() {
        if (mBanner3Controller != null) {
            return mBanner3Controller.isLoaded();
        }
        return false;
    }
    @Override
    public void loadCollaspBanner() {
        if (mCollaspBannerController != null) {
            mCollaspBannerController.load();
        } else {
            AdLogger.LogE("No init Collasp Banner");
        }
    }
    @Override
    public void loadBanner3() {
        if (mBanner3Controller != null) {
            mBanner3Controller.load();
        } else {
            AdLogger.LogE("No init Banner3");
        }
    }

    @Override
    public void showCollaspBanner(int pos, boolean autoClose, int disTop) {
        // When no controller exists, the listener is notified right away so the caller is not left
        // waiting for a result.
        if (mCollaspBannerController == null) {
            AdLogger.LogE("No init Collasp Banner");
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }
        clearBannerRootView();
        clearBannerAdView(mCollaspBannerController.getAdView());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the last decimal digit of pos picks the placement. pos 12 gives 2, which means top,
        // below the status bar. pos 21 gives 1, which means bottom with a disTop margin. pos 10
        // gives 0, which means bottom with no margin.
        int realPos = pos % 10;
        int alignmentType = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (realPos == 1) {
            // disTop is used directly as the bottom margin here, with no bannerTopYLimit offset,
            // so a disTop of 120 gives a margin of 120.
            llp.setMargins(0, 0, 0, disTop);
        } else if (realPos == 2) {
            alignmentType = RelativeLayout.ALIGN_PARENT_TOP;
            llp.setMargins(0, mStatusBarHeight, 0, 0);
        }
        llp.addRule(alignmentType, RelativeLayout.TRUE);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // When the container or the ad view is missing, the listener is notified, yet the show and
        // listener hand-off below still run.
        if (mBannerCantiner != null && mCollaspBannerController.getAdView() != null) {
            mBannerCantiner.addView(mCollaspBannerController.getAdView(), llp);
        } else {
            AdLogger.LogE("No init CollaspBanner adview");
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
        if (mCollaspBannerController != null) {
            AdLogger.LogE("showCollaspBanner ");
            mCollaspBannerController.show();

            // The listener is handed over on each show, after show, so the controller holds the
            // most recently set listener.
            if (collaspBannerShowListener != null) {
                mCollaspBannerController.setCollaspBannerShowListener(collaspBannerShowListener);
            }
        } else {
            AdLogger.LogE("No init CollaspBanner");
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    }
    @Override
    public void showBanner3(int pos, boolean autoClose, int disTop) {
        if (mBanner3Controller == null) {
            AdLogger.LogE("No init Banner3");
            return;
        }
        clearBannerRootView();
        clearBannerAdView(mBanner3Controller.getAdView());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same pos % 10 placement as showCollaspBanner, but without any listener callbacks on
        // failure.
        int realPos = pos % 10;
        int alignmentType = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (realPos == 1) {
            llp.setMargins(0, 0, 0, disTop);
        } else if (realPos == 2) {
            alignmentType = RelativeLayout.ALIGN_PARENT_TOP;
            llp.setMargins(0, mStatusBarHeight, 0, 0);
        }
        llp.addRule(alignmentType, RelativeLayout.TRUE);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (mBannerCantiner != null && mBanner3Controller.getAdView() != null) {
            mBannerCantiner.addView(mBanner3Controller.getAdView(), llp);
        } else {
            AdLogger.LogE("No init Banner3 adview");
        }
        if (mBanner3Controller != null) {
            AdLogger.LogE("showBanner3 ");
            mBanner3Controller.show();
        } else {
            AdLogger.LogE("No init Banner3");
        }
    }

   private void clearBannerAdView(View adview){
        // A View can have only one parent. Detaching it here lets the caller add it to the shared
        // container without an IllegalStateException.
        if (adview != null && adview.getParent() != null){
            ((ViewGroup)adview.getParent()).removeView(adview);
        }
   }

    @Override
    public void hiddenCollaspBanner() {
        if(mCollaspBannerController != null) {
            // Uses hideBanner rather than the close that hiddenBanner applies to the main slot.
            mCollaspBannerController.hideBanner();
        }
    }
    @Override
    public void hiddenBanner3() {
        if (mBanner3Controller != null) {
            mBanner3Controller.hideBanner();
        }
    }

    @Override
    public void reportIconClick() {
        if (mIconController != null) {
            mIconController.reportIconClick();
        } else {
            AdLogger.LogE("No init icon");
        }
    }


    @Override
    public void reportCollaspBannerRequest() {
        if(mCollaspBannerController != null) {
            // Forwards the request report to the Collasp slot only when it exists, and says
            // nothing otherwise.
            mCollaspBannerController.reportPlatformRequest();
        }
    }
    @Override
    public void reportBanner3Request() {
        if(mBanner3Controller != null) {
            mBanner3Controller.reportPlatformRequest();
        }
    }
    @Override
    public void StarActPause() {
        // Only the cold splash controller follows the start activity's pause and resume. The hot
        // splash is not forwarded.
        if (mSplashController != null) {
            mSplashController.pause();
        }
    }
    @Override
    public void StarActResume() {
        if (mSplashController != null) {
            mSplashController.resume();
        }
    }

    @Override
    public void setCollaspBannerShowListener(CollaspBannerShowListener listener) {
        // The value is replaced on each call and takes effect at the next showCollaspBanner.
        collaspBannerShowListener = listener;
    }


    @Override
    public void loadAdsFirstinit() {
        // Set first. reSetConfig reads it to decide whether to reload the main banner after a
        // config refresh.
        isEnterGame = true;
        String delay = OnlineConfig.getOnlineConfigParams("badplatform_initsdk_delay");
        // Mirror of the check in initAdsSdk: a non-empty value other than "0" means the full SDK
        // set was deferred to this point. It starts with the current app from UserApp.curApp().
        if (!TextUtils.isEmpty(delay) && !"0".equals(delay)) {
            HashMap<AdsSdkBase, String> allAppsMap = AdsSdkBase.getInstance().getAppsMap();
            initApp(UserApp.curApp(), allAppsMap);
        }
    }
    /**
     * Starts false. Only loadAdsFirstinit sets it, and nothing here resets it.
     */
    private boolean isEnterGame;
}
