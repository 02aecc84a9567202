/*
 * Loads and displays a single Bigo banner through the BannerAdapterBase lifecycle, either as a
 * regular source or as a client-side bidder. startRequestAd parses the app and slot ids,
 * initialises the SDK on first use and starts an asynchronous load whose result arrives in
 * loadListener. onAdLoaded keeps the ad in mBannerAd, wires impression and click reporting, and
 * reports success (with a price when bidding) or failure. startShowBannerAd later moves the stored
 * ad view into the container on the UI thread, receiveBidResult reports win or loss to the ad's
 * bid object, and onFinishClearCache drops the listener and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

import app.ads.AdLogger;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.listener.BannerCallback;

public class BigoBannerAdapter extends BannerAdapterBase {
    //竞价平台配置id
    public static final int ADPLAT_C2S_ID = 224;
    public static final int ADPLAT_ID = 154;
    /**
     * Set only by onAdLoaded when the ad has a view; read when showing and when reporting bids,
     * and destroyed in onFinishClearCache.
     */
    private BannerAd mBannerAd;


    public BigoBannerAdapter(ViewGroup viewGroup, Context ctx, AdPlatConfig2 mAdzConfig, AdPlatConfig platConfig, BannerCallback adsListener) {
        super(viewGroup, ctx, mAdzConfig, platConfig, adsListener);
    }

    private void log(String msg) {
        // The tag prefix depends on isBidding(), so logs from the bidding and regular
        // configurations of this adapter can be told apart.
        String tag = isBidding() ? adPlatConfig.platId + "------Bigo C2S Banner " : adPlatConfig.platId + "------Bigo Banner ";
        AdLogger.LogDByDebug(tag + msg);
    }


    @Override
    public boolean startRequestAd() {
        //广告开始
        log(" startRequestAd 广告开始");
        String adIdvals = adPlatConfig.adIdVals;
        // adIdVals is expected as "appId,slotId"; e.g. "abc,123" gives appid "abc" and pid "123",
        // while a value with no comma yields one element and the request is refused.
        String[] adidArr = adIdvals.split(",");
        //判断是否有两个广告平台id
        if (adidArr.length < 2) {
            // 没有广告平台id
            return false;
        }
        String appid = adidArr[0];
        String pid = adidArr[1];

        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || pid == null) {
            return false;
        }

        // ctx is cast to Activity here and in the other checks, so the adapter must be constructed
        // with an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        // When the SDK is not yet initialised, initialisation is started and this request reports
        // failure; a later request can proceed once init has completed.
        if (!BigoSdkManager.getInstance().isInit()) {
            //初始化广告平台
            BigoSdkManager.getInstance().initSDK(ctx, appid, null);
            //初始化不成功return false
            return false;
        }
        log("start request");
        BannerAdRequest request = new BannerAdRequest.Builder()
                .withSlotId(pid)
                .withAdSizes(AdSize.BANNER)
                .build();

        // The load is asynchronous: success or failure comes back through loadListener, and the
        // true returned below only means the request was sent.
        new BannerAdLoader.Builder()
                .withAdLoadListener(loadListener)
                .build()
                .loadAd(request);
        log("return true");
        return true;
    }

    /**
     * 显示广告
     */
    @Override
    public void startShowBannerAd() {
        //显示广告开始
        log(" startShowBannerAd ");

        if (ctx == null || ((Activity) ctx).isFinishing())
            return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    /**
     * 最终调用销毁广告
     */
    @Override
    public void onFinishClearCache() {
        //销毁广告资源
        log("onFinishClearCache");
        if (loadListener != null) {
            loadListener = null;
        }
        //释放资源
        if (mBannerAd != null) {
            // destroy releases the SDK's resources for this ad before the reference is dropped.
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double maxBidInCent, String currency, Map<String, Object> rewardsInfo) {
        //竞价结果
        super.receiveBidResult(isWinBid, maxBidInCent, currency, rewardsInfo);
        // Bid notifications apply only in bidding mode and only when a loaded ad carries a bid
        // object; otherwise only the base class sees the result.
        if (isBidding()) {
            //竞价逻辑
            if (mBannerAd != null) {
                // On a loss the competing price is multiplied by 1000 before notifyLoss, the
                // reverse of the division applied to the bid price in onAdLoaded; e.g.
                // maxBidInCent 2.5 is sent as 2500.
                if (mBannerAd.getBid() != null) {
                    //第一步获取BID对象
                    AdBid bid = mBannerAd.getBid();
                    //第二步判断竞价状态
                    if (isWinBid) {
                        //竞价成功上报
                        bid.notifyWin(0, "");
                    } else {
                        //竞价失败上报
                        bid.notifyLoss(maxBidInCent * 1000, "", 101);
                    }
                }
            }
        }
    }


    //广告容器
    private void showBannerView() {
        // Nothing is shown unless a loaded ad with a view exists, so calling show before a
        // successful load does nothing.
        if (mBannerAd == null || mBannerAd.adView() == null) {
            return;
        }

        //检测广告父类并移除
        ViewGroup parent = (ViewGroup) mBannerAd.adView().getParent();
        // A view can have only one parent, so it is detached from any earlier container before
        // addAdView attaches it.
        if (parent != null) {
            parent.removeView(mBannerAd.adView());
        }
        //添加广告到自定义容器
        addAdView(mBannerAd.adView());
    }

    //加载广告方法
    public AdLoadListener<BannerAd> loadListener = new AdLoadListener<BannerAd>() {
        @Override
        public void onError(@NonNull AdError adError) {
            log("onError : " + adError.getMessage());
            //广告请求失败信息
            if (isTimeOut) //防止超时加载多次回调
                return;
            if (ctx == null || ((Activity) ctx).isFinishing()) //防止销毁后执行回调代码
                return;
            notifyRequestAdFail("onError");
        }


        @Override
        public void onAdLoaded(@NonNull BannerAd ad) {
            if (isTimeOut) //防止超时加载多次回调
                return;
            if (ctx == null || ((Activity) ctx).isFinishing()) //防止销毁后执行回调代码
                return;
            // Success requires both an ad and its view, because showBannerView displays adView();
            // otherwise the request is failed.
            if (ad != null && ad.adView() != null) {
                //广告数据加载成功
                mBannerAd = ad;

                //获取广告唯一性标识
                String creativeId = mBannerAd.getCreativeId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Only impressions and clicks are forwarded to the base class; the error, open and
                // close events are just logged.
                mBannerAd.setAdInteractionListener(new AdInteractionListener() {
                    @Override
                    public void onAdError(@NonNull AdError adError) {
                        //show回调
                        log("onAdError : " + adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        //show 回调
                        log("onAdImpression");

                        notifyShowAd();
                    }

                    @Override
                    public void onAdClicked() {
                        //click 回调
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdOpened() {
                        //show回调-广告显示
                        log("onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        log("onAdClosed");
                    }
                });

                //聚合逻辑
                if (isBidding()) {
                    //竞价逻辑
                    if (mBannerAd.getBid() == null || mBannerAd.getBid().getPrice() <= 0) {
                        //request失败回调-报价失败
                        notifyRequestAdFail("bidding price null");
                        // In bidding mode a missing or non-positive price fails the request, so an
                        // ad without a usable price never enters the auction.
                        return;
                    }
                    double bidFloor = 0;
                    // The bid price is divided by 1000 before it is passed to
                    // notifyRequestAdSuccess; e.g. a price of 3000 is reported as 3.
                    bidFloor = mBannerAd.getBid().getPrice() / 1000;

                    //request成功回调-携带报价
                    notifyRequestAdSuccess(bidFloor);

                } else {
                    //request成功回调-常规曝光
                    notifyRequestAdSuccess();
                }
            } else {
                //request失败回调-广告加载失败
                notifyRequestAdFail("adView null");
            }
        }
    };


}
