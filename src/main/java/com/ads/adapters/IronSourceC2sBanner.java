/*
 * Requests an IronSource LevelPlay banner as a client-side bid and shows it later. startRequestAd
 * reads the app key and instance id from the config, starts the shared SDK if it is not ready,
 * destroys any banner that IronSourceManager saved, then creates, saves and loads a new one. The
 * load listener finds which network filled through AdsBiddingHelper, which sets childPlacementId
 * and mVirIds. setBidPlatformId then sets the reporting flags and extraReportParameter, and a
 * positive fill revenue becomes the bid price. startShowBannerAd relies on that load: it saves the
 * bidding price for childPlacementId, registers an impression listener that reports revenue, and
 * then attaches the banner on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;
import com.common.common.utils.AdTagEncoder;
import com.google.ads.IronsourceReportManager;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import app.ads.AdLogger;
import ads.AdsBiddingHelper;
import app.ads.AdsPurchaseReporter;

import app.ads.listener.BannerCallback;

import config.AdPlatConfig;
import config.AdPlatConfig2;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

public class IronSourceC2sBanner extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 235;

    /**
     * Layout made by the latest request. It is also saved in IronSourceManager so the next request
     * can destroy it, and it is null after onFinishClearCache.
     */
    private IronSourceBannerLayout banner;
    private static final String NETWORKNAME = "ironsource";
    /**
     * Set in onAdLoaded and read by startShowBannerAd and the impression callback, so it stays
     * null until a load has been received.
     */
    private String childPlacementId;

    /**
     * VirIds entry for the network that filled the last load. It is null before any load or when
     * AdsBiddingHelper finds no match, and setBidPlatformId reads it.
     */
    private VirIds mVirIds = null;
    /**
     * Written only by setBidPlatformId, for non-IronSource fills, and returned as is by
     * getExtraReportParameter. Entries are only put, never removed here, so a key keeps its last
     * value across loads.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();

    public IronSourceC2sBanner(ViewGroup viewGroup, Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, BannerCallback adsdkListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adsdkListener);
    }

    private void log(String msg) {
        String sb = adPlatConfig.platId +
                "------Ironsource C2S Banner " +
                msg;
        AdLogger.LogDByDebug(sb);
    }

    private void setBidPlatformId(String adSource) {

        // Reporting depends on which network filled. An IronSource fill is reported as this
        // platform's own data. Any other network is reported as a child bid, but only when a
        // VirIds entry was found for it.
        switch (adSource) {
            case NETWORKNAME:
                canReportData = true;
                break;

            default:
                canReportData = false;

                // A non-IronSource fill with no matching VirIds leaves both flags false and adds
                // no parameters.
                if (this.mVirIds == null) {
                    canReportBidding = false;
                    return;
                }

                // Bidding is reported only when the entry's bidding field is exactly 1. Any other
                // value turns it off, but the parameters below are still put.
                canReportBidding = this.mVirIds.bidding == 1;
                extraReportParameter.put("platformId", this.mVirIds.platformId);
                extraReportParameter.put("adzPlat", this.mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", this.mVirIds.virId);
                extraReportParameter.put("isSubPlat", 5);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Needs both references. Because banner is set to null, a repeated call does nothing, and
        // a later showBannerView skips the add.
        if (rootView != null && banner != null) {
            rootView.removeView(banner);
            banner = null;
        }
    }

    @Override
    public int getMediationType() {
        return 5;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean canShowLoad() {
        return false;
    }

    /**
     * Sends one bid request report for each VirIds entry in admobPlatVirIds, with that entry's
     * ids, the constant 5 and this platId as parent. A null or empty list sends nothing.
     */
    public void reportChildBidRequest() {
        final List<VirIds> irsPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (irsPlatVirIds == null || irsPlatVirIds.isEmpty()) return;

        for (final VirIds irsVirIds : irsPlatVirIds) {
            reportBidPriceRequest(irsVirIds.getPlatformId(), irsVirIds.getAdzPlat(), irsVirIds.getVirId(), 5, adPlatConfig.platId);
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals holds "appKey,instanceId". For example, "k1,i9" gives the app key "k1" and the
        // instance "i9". Extra entries are ignored, and fewer than two fail the request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }

        String appKey = adIds[0];
        String instanceid = adIds[1];
        log("appkey : " + appKey);
        log("instanceid : " + instanceid);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceid)) {
            return false;
        }

        // The cast assumes ctx is an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        boolean isInit = IronSourceManager.getInstance().isIronsourceJhInit();
        // Before the SDK is initialized, this call only starts initialization with the app key and
        // fails the request. A later request can go on once isIronsourceJhInit reports true.
        if (!isInit) {
            IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey, null);
            return false;
        }

        //防止重复创建
        IronSourceBannerLayout lastBannerLayout = IronSourceManager.getInstance().getBannerInstance();
        // IronSourceManager holds one banner for all instances of this adapter, so the previous
        // layout is destroyed before a new one is created.
        if (lastBannerLayout != null) {
            log(" destroyLastBanner");
            IronSource.destroyBanner(lastBannerLayout);
        }

        // Checked again after the destroy so that no banner is created for a request that has
        // expired or whose Activity is finishing.
        if (isTimeOut) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        banner = IronSource.createBanner((Activity) ctx, ISBannerSize.BANNER);
        if (banner != null) {
            //添加监听事件
            banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    // A load that arrives after the timeout, or while the Activity is finishing,
                    // is dropped without any notify call.
                    if (isTimeOut) return;
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onAdLoaded ");

                    if(adInfo == null){
                        notifyRequestAdFail("");
                        return;
                    }


                    log("onBannerAdLoaded" + " network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit() + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());

                    // The child placement and its VirIds must be resolved before
                    // setBidPlatformId, which reads mVirIds. childPlacementId is also used later
                    // when the ad is shown.
                    childPlacementId = AdsBiddingHelper.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, instanceid);
                    mVirIds = AdsBiddingHelper.getInstance().getIrsVirIdsByUnitid(childPlacementId, instanceid);
                    setBidPlatformId(adInfo.getAdNetwork());

                    double revenue = adInfo.getRevenue();
                    // The fill revenue is used as the bid price. For example, 0.002 calls
                    // notifyRequestAdSuccess(0.002). A loaded ad with revenue 0 or below is
                    // reported as a failure.
                    if (revenue > 0) {
                        notifyRequestAdSuccess(revenue);
                        reportUnionBidRequestSuccess(revenue);
                    } else {
                        notifyRequestAdFail("");
                    }
                }

                @Override
                public void onAdLoadFailed(IronSourceError error) {
                    if (isTimeOut) return;
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onAdLoadFailed 请求失败 " + " msg:" + error.toString());
                    notifyRequestAdFail(" onAdLoadFailed 请求失败 " + " msg:" + error.toString());
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                }
            });

            // Saved before loading so that the next startRequestAd can find it and destroy it.
            IronSourceManager.getInstance().saveBannerInstance(banner);

            IronSource.loadBanner(banner, instanceid);
            setRotaRequestTime();
        }

        // These reports run even when createBanner returned null, and the method still returns
        // true.
        reportChildBidRequest();
        reportUnionBidRequest();
        return true;
    }

    private void showBannerView() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" showBannerView");
                if (banner != null) {
                    // 检查当前广告是否已经在某个父视图中
                    ViewGroup adContainer = (ViewGroup) banner.getParent();
                    // A View can have only one parent, so it is detached from any earlier
                    // container before addAdView.
                    if (adContainer != null) {
                        adContainer.removeView(banner);
                    }
                    addAdView(banner);
                    notifyShowAd();
                }
            }
        });
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");

        // Uses the childPlacementId set in onAdLoaded, so a show before any load passes null.
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        IronSourceManager.getInstance().registerImpressionDataListener("banner", new IronSourceManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());

                String adSource = impressionData.getAdNetwork();
                boolean isIronsource = TextUtils.equals(adSource, NETWORKNAME);

                if (impressionData.getRevenue() > 0) {
                    // Revenue is scaled by 1,000,000 before encoding, so 0.0015 becomes 1500
                    // before it reaches AdTagEncoder.numberToString.
                    String priceStr = AdTagEncoder.numberToString(impressionData.getRevenue() * 1000000);
                    // IronSource impressions go through reportAdvPrice. Other networks are
                    // reported through IronsourceReportManager under childPlacementId, and both
                    // kinds go to the union report.
                    if (isIronsource) {
                        reportAdvPrice(priceStr, 1);
                    } else {
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, priceStr, "");
                    }
                    reportUnionAdvPrice(priceStr);
                }
                // The purchase report is sent for every impression, including those with zero
                // revenue.
                AdsPurchaseReporter.PurchaseInfo purchaseInfo = new AdsPurchaseReporter.PurchaseInfo(impressionData.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adSource);
                purchaseInfo.setPrecisionTypeStr(impressionData.getPrecision());
                AdsPurchaseReporter.getInstance().reportIrsAppPurchase(purchaseInfo);
            }
        });
        showBannerView();
    }

}
