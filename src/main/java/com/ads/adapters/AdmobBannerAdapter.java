/*
 * Loads an anchored adaptive AdMob banner for one placement and attaches it to the host layout,
 * turning SDK events into the base adapter's notify and report calls. startRequestAd takes the
 * first comma-separated unit id and builds the AdView on the UI thread. It sizes the view from the
 * screen, attaches the shared bannerListener and a paid-event listener, then loads.
 * startShowBannerAd later adds that same view, using the height recorded at request time. The load
 * callbacks share mRequestBack, so only the first result for each request is acted on. onAdLoaded
 * records the mediation adapter name, which the paid-event handler uses to choose how prices are
 * reported.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.ads.AdLogger;
import app.ads.AdReportManager;
import app.ads.AdsPurchaseReporter;

import com.adv.core.AdsManager;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.DisplayUtil;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.listener.BannerCallback;

// Admob Banner
public class AdmobBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 108;// 广告平台ID

    /**
     * Created anew inside the UI-thread runnable of each request. It is null before the first
     * request and after onFinishClearCache, which is why every use checks it.
     */
    private AdView mBanner = null;
    /**
     * First entry of adPlatConfig.adIdVals. It serves as the ad unit id and is passed to the
     * request builder and to ReportManager price reports.
     */
    private String mPid;

    /**
     * Lets only one click be reported per loaded ad. onAdClicked and onAdOpened both set it, and
     * onAdLoaded clears it.
     */
    private boolean mHasBannerClick = false;
    /**
     * Set by whichever of onAdLoaded or onAdFailedToLoad first gets past its early checks. It is
     * reset in startRequestAd before the new view is built.
     */
    private boolean mRequestBack = false;

    /**
     * Mediation adapter class name from the last loaded response. It is empty until a load with
     * response info succeeds. Comparing it with AdmobRequestProvider.ADMOB_ADAPTER_NAME decides
     * how paid events and request data are reported.
     */
    private String mBannerLoadName = "";
    /**
     * Pixel height of the requested adaptive size, stored at request time so startShowBannerAd can
     * size its layout params.
     */
    private int mBannerHeight;

    /**
     * Caps the pixel width at 1536, converts it to dp with the display density, and asks the SDK
     * for an anchored adaptive size in the current orientation. Example: 1080 px at density 2.75
     * gives 392.7, truncated by the int cast to 392 dp. A 1600 px width is first cut to 1536,
     * which at density 2.0 gives 768 dp.
     */
    private AdSize getAdSize(int adWidth) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width;
        int adImageWidth = adWidth;
        // 宽度上限 1536 像素
        if (adImageWidth > 1536) {
            adImageWidth = 1536;
        }
        int min = adImageWidth;
        width = (int) (min / outMetrics.density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                ctx,
                width);
        return adSize;
    }

    public AdmobBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 adPlatConfig, AdPlatConfig baseConfig, BannerCallback adListener) {
        super(viewGroup, context, adPlatConfig, baseConfig, adListener);
    }

    /**
     * The listener field is nulled first. The view is then detached from rootView and destroyed,
     * so later pause, resume and show calls do nothing until a new request builds a view.
     */
    @Override
    public void onFinishClearCache() {
        if (bannerListener != null) {
            bannerListener = null;
        }
        if (rootView != null && mBanner != null) {
            rootView.removeView(mBanner);
        }
        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }

    /**
     * Forwards the activity pause to the current AdView; does nothing when no banner exists.
     */
    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {

        if (mBanner != null) {
            mBanner.resume();
        }
    }

    //请求广告条数据
    @Override
    public boolean startRequestAd() {
        // Returns false without loading when no unit id is configured or the activity is
        // finishing. It also returns false when the SDK is not initialized; in that case it starts
        // initialization and this attempt fails. True only means the load was scheduled on the UI
        // thread; the outcome arrives through bannerListener.
        log("\u5e7f\u544a\u5f00\u59cb");
        // split drops trailing empty strings, so a value made only of commas yields zero elements
        // and reaches the else branch. An empty value yields one empty element, which the isEmpty
        // check below rejects.
        String[] admobIdSplit = adPlatConfig.adIdVals.split(",");
        if (admobIdSplit.length >= 1) {
            mPid = admobIdSplit[0];
            log("pid : " + mPid);
        } else {
            return false;
        }

        // ctx is cast to Activity here and below, so the adapter expects an Activity context.
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!AdmobInitManager.getInstance().isInit()) {
            AdmobInitManager.getInstance().initSDK(ctx, "", null);
            return false;
        }

        // Cleared before the view is built, so the first callback for this request is accepted.
        mRequestBack = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner = new AdView(ctx);

                mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Micros are divided by 1,000,000, so 2,500 micros becomes 0.0025. The
                        // creative id is attached only when the AdMob adapter itself served the
                        // ad. If AdsPurchaseReporter refuses the purchase, nothing further is
                        // sent. Otherwise AdsManager always gets the eCPM callback, while price
                        // strings are sent only for positive values.
                        if (adValue != null) {
                            AdsPurchaseReporter.PurchaseInfo purchaseInfo = new AdsPurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000d, adPlatConfig.platId, adzConfig.adzCode, mBannerLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            if (TextUtils.equals(mBannerLoadName, AdmobRequestProvider.ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(creativeId);
                            }
                            if (!AdsPurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo)) {
                                return;
                            }
                            AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000d);
                            if (adValue.getValueMicros() <= 0) {
                                return;
                            }
                            String priceStr = AdTagEncoder.formatPrice(adValue.getValueMicros());
                            // Ads served by AdMob report their price through the base adapter.
                            // Mediated ads go to ReportManager: the price is sent immediately if a
                            // show id value exists for this placement, or else saved under the
                            // placement id.
                            if (TextUtils.equals(mBannerLoadName, AdmobRequestProvider.ADMOB_ADAPTER_NAME)) {
                                reportAdvPrice(priceStr, 1);
                            } else {
                                String value = ReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                                if (!TextUtils.isEmpty(value)) {
                                    ReportManager.getInstance().reportPrice(value, priceStr, mPid);
                                } else {
                                    ReportManager.getInstance().saveShowPrice(adzConfig.adzId, priceStr);
                                }
                            }
                            // Runs for both routes once the price is positive.
                            reportUnionAdvPrice(priceStr);

                        }
                    }
                });
                mBanner.setAdUnitId(mPid);
                AdSize adSize = null;
                // Portrait asks for the full screen width. Landscape asks for a fixed 360 dp
                // width, matching the centred 360 dp box used in startShowBannerAd.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int width = DisplayUtil.getScreenWidth(ctx);
                    adSize = getAdSize(width);
                } else {
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            ctx,
                            360);
                }
                mBanner.setAdSize(adSize);
                mBanner.setAdListener(bannerListener);
                mBanner.loadAd(getRequest(ctx));
                // Height comes from the requested size, read right after loadAd is called rather
                // than from the loaded ad.
                mBannerHeight = adSize.getHeightInPixels(ctx);
                setRotaRequestTime();

                reportUnionRequest();
            }
        });

        return true;
    }

    //展示广告
    @Override
    public void startShowBannerAd() {
        // Adds the view built by startRequestAd, and does nothing if no request created one.
        // Portrait fills the parent's width, while landscape centres a 360 dp box converted to
        // pixels. Both use the height stored at request time.
        log(" startShowBannerAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBanner != null) {
                        RelativeLayout.LayoutParams lp;
                        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
                        } else {
                            lp = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(ctx, 360.0f), mBannerHeight);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        }
                        addAdView(mBanner, lp);
                    }
                }
            });
        }
    }

    /**
     * One listener instance is attached to every AdView this adapter builds. It maps SDK callbacks
     * onto the base adapter's notify calls.
     */
    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdClicked() {
            log("onAdClicked");
            // onAdClicked and onAdOpened can both fire for one tap, and the shared flag makes only
            // the first one count.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError i) {
            // Results that arrive after a timeout or while the activity is finishing are dropped,
            // as is any result after this request already got one. A failure is counted as a
            // request, reported as a failure and logged to AdReportManager with its code and
            // message.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            reportRequestAd();
            log("FailedToLoad = " + i.getCode());
            notifyRequestAdFail("FailedToLoad = " + i.getCode());
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.AdErrorInfo(i.getCode(), i.getMessage()));
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();

        }

        @Override
        public void onAdLoaded() {
            // Besides the checks in onAdFailedToLoad, this also ignores a result when the view was
            // torn down. The response id is stored as the creative id. Request data is reported
            // only when the AdMob adapter served the ad; for a mediated network canReportData is
            // turned off.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || mBanner == null) {
                return;
            }
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("Loaded");
            mHasBannerClick = false;
            if (mBanner != null && mBanner.getResponseInfo() != null) {
                mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                String cId = mBanner.getResponseInfo().getResponseId();
                log("creativeId:" + cId);
                setCreativeId(cId);
            }
            if (!TextUtils.equals(mBannerLoadName, AdmobRequestProvider.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
            } else {
                canReportData = true;
                reportRequestAd();
            }
            AdReportManager.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };

    /**
     * Builds the request through AdmobRequestProvider from the placement config and the current
     * unit id.
     */
    private AdRequest getRequest(Context context) {
        return AdmobRequestProvider.getInstance().getRequestWithBundle(context, null, adzConfig, mPid);
    }


    /**
     * log日志
     */
    private void log(String msg) {
        // Prefixes each message with the platform id and a fixed tag.
        String platName = adPlatConfig.platId + "------Admob Banner ";
        AdLogger.LogDByDebug(platName + msg);
    }

    @Override
    public int getMediationType() {
        return 1;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

}
