/*
 * Loads and shows an AppLovin MAX app-open ad as a splash, in waterfall or bidding mode as
 * isBidding reports. startRequestAd takes the first comma-separated unit id and reports child bid
 * requests when bidding. loadAd then builds a fresh MaxAppOpenAd wired to the shared load, revenue
 * and creative-id listeners. On load, the serving network's name decides the platform id and
 * report flags placed in extraReportParameter. Waterfall mode shows the ad at once, while bidding
 * mode only reports the price and waits for a later startShowAd call. Revenue callbacks send
 * prices immediately and post a purchase report two seconds later, filling in creative ids at that
 * point.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ads.AdLogger;
import app.ads.AdsPurchaseReporter;
import ads.MaxBiddingManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.utils.AdTagEncoder;
import com.google.ads.MaxReportManager;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.listener.AdCallbacks;

public class MaxSplashAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 760;// 广告平台ID
    public static final int ADPLAT_C2S_ID = 859;// c2s广告平台ID
    private static final String TAG = "------Max Splash ";
    /**
     * Names that count as the primary platform. Any other network name from MAX is treated as a
     * mediated network.
     */
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Rebuilt by every loadAd; isLoaded and startShowAd read it.
     */
    private MaxAppOpenAd mMaxAppOpenAd;

    private String mPid;
    /**
     * Virtual id entry for the serving child network, set in onAdLoaded. It may be null, in which
     * case setBidPlatformId turns off bid reporting.
     */
    private VirIds mVirIds = null;
    /**
     * Report pid for the serving network, resolved in onAdLoaded. startShowAd uses it as the key
     * when saving bidding prices.
     */
    private String childPlacementId;
    /**
     * Revenue of the loaded ad, reset to 0 by each loadAd.
     */
    private double ecpm = 0;
    /**
     * Filled by setBidPlatformId or setWFPlatformId and handed out by reference through
     * getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxSplashAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbacks adListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adListener);
    }

    /**
     * Needs mPid to be set first, which startRequestAd does. The review listener stores each
     * generated creative id, which the delayed revenue report later reads.
     */
    private void loadAd() {
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });
        mMaxAppOpenAd.loadAd();
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            // Results after a timeout or while the activity is finishing are dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");

            // A null network name becomes empty, so it reaches the default branch of the platform
            // switches instead of making the String switch throw.
            String mSplashLoadName = ad.getNetworkName() == null ? "" : ad.getNetworkName();
            log("mSplashLoadName: " + mSplashLoadName);

            // The report pid and virtual ids depend on the network that won the mediation.
            childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(mSplashLoadName, ad.getNetworkPlacement(), adzConfig, mPid);

            mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();

            // Bidding reports the price and waits for startShowAd, while waterfall reports success
            // and shows straight away.
            if (isBidding()) {
                setBidPlatformId(mSplashLoadName);
                notifyPriceSuccess(ecpm);
            } else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
                // 展示广告
                startShowAd();
            }

        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            // Waterfall mode still counts the failed request; bidding mode does not.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            log("onAdDisplayed: ");
            // 展示上报
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            // A display failure is reported both as a show error and as a close.
            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            log("onAdClicked: ");
            // 点击上报
            notifyClickAd();
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // The primary network reports its price through the base adapter. Other networks
            // resolve a report pid with ReportPidResolver and report through MaxReportManager.
            // Revenue is multiplied by 1,000,000 before formatting, so 0.0025 becomes 2500.
            // Non-positive revenue skips the price report but still reaches reportMaxValue, and
            // refUnitId stays empty unless a non-primary price was sent.
            log("onAdRevenuePaid " + ad);
            if (ad != null) {

                String networkName = ad.getNetworkName();
                boolean isPrimary = false;
                if (TextUtils.equals(networkName, NETWORK_NAME) || TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE)) {
                    isPrimary = true;
                }
                String refUnitId = "";

                if (ad.getRevenue() > 0) {// 过滤基准价格为0的回调
                    String price = AdTagEncoder.formatPrice(ad.getRevenue() * 1000000);
                    if (!isPrimary) {
                        refUnitId = ReportPidResolver.getReportPid(ad, adzConfig, isBidding());
                        MaxReportManager.getInstance().reportPrice(refUnitId, price, mPid);
                    } else {
                        reportAdvPrice(price, 1);
                    }
                }
                AdsPurchaseReporter.PurchaseInfo purchaseInfo = new AdsPurchaseReporter.PurchaseInfo(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);
                purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                // 收益金额上报的时候根据平台来区分使用的creative id
                reportMaxValue(purchaseInfo, isPrimary, refUnitId);

            }
        }
    };


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Zero or negative revenue is returned as 0.
     */
    @Override
    public double getSDKPrice() {
        return ecpm > 0 ? ecpm : 0;
    }

    /**
     * Only logs; the listeners check isTimeOut themselves.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    /**
     * For each configured virtual id whose bidding flag is 1, sends a bid request report with the
     * fixed value 3 and the parent platform id. A null or empty list sends nothing.
     */
    public void reportChildBidRequest() {
        List<VirIds> info = adPlatConfig.admobPlatVirIds;
        if (info != null && !info.isEmpty()) {
            for (VirIds virIds : info) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    @Override
    public boolean startRequestAd() {

        // Returns false when the activity is gone or no unit id is configured. Otherwise it starts
        // a load and returns true, and the result comes through maxAdListener. The creative id is
        // cleared first, so the previous ad's value does not travel with this one.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // A value made only of commas splits into zero elements; an empty value gives one empty
        // element, which the isEmpty check rejects.
        String[] admobIdSplit = adPlatConfig.adIdVals.split(",");
        if (admobIdSplit.length >= 1) {
            mPid = admobIdSplit[0];
            log("\u5e7f\u544a\u5f00\u59cb pid : " + mPid);
        } else {
            return false;
        }

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        setCreativeId("");
        if (isBidding()) {
            reportChildBidRequest();
        }
        loadAd();

        return true;
    }

    @Override
    public void onFinishClearCache() {
        // Only logs; the MaxAppOpenAd is not released here.
        log("onFinishClearCache");
    }


    // 展示广告
    @Override
    public void startShowAd() {
        // Saves bidding prices under childPlacementId, then shows on the UI thread only if the ad
        // is ready. If it is not ready, nothing is shown and no callback is sent from here.
        log("startShowAd ");
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    private void log(String msg) {
        // The tag differs between bidding and waterfall modes.
        if (isBidding()) {
            AdLogger.LogDByDebug(adPlatConfig.platId + "------Max C2S Splash " + msg);
        } else {
            AdLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }


    /**
     * Waits 2000 ms on the main looper before filling in creative ids. The primary creative id is
     * this adapter's creativeId. The platform creative id is the same value for the primary
     * network; otherwise it is looked up in MaxReportManager by pid.
     */
    private void reportMaxValue(final AdsPurchaseReporter.PurchaseInfo adsRevenueBean, final boolean primaryPlatform, final String pid) {
        // 延时2秒后上报收益
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (primaryPlatform) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String creativeId = MaxReportManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                AdsPurchaseReporter.getInstance().reportMaxAppPurchase(adsRevenueBean);
            }
        }, 2000);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * AppLovin keeps the base platform. The exchange is reported as platform 871 with isSubPlat 3
     * and the parent id. Any other network turns off canReportData. When virtual ids exist, it
     * reports under their platform, adzPlat and virId, and enables bid reporting only when bidding
     * is 1.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                int newPlatID = 871;
                extraReportParameter.put("platformId", newPlatID);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    canReportBidding = mVirIds.bidding == 1 ? true : false;
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);// 都是bid直投
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * In waterfall mode, request reports are sent only for AppLovin or the exchange, with the
     * exchange remapped to 805. Any other network just turns off canReportData and adds no extra
     * parameters.
     */
    private void setWFPlatformId(String networkName) {
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            case NETWORK_NAME_EXCHANGE:
                int newPlatID = 805;
                canReportData = true;
                // 平台id更换
                extraReportParameter.put("platformId", newPlatID);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
                break;
        }

    }
}
