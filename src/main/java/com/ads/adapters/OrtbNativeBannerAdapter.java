/*
 * Serves an OpenRTB native ad as a banner after server-side bidding. preLoadBid describes the slot
 * in a BidRequest. onBidResult keeps the BidResult, unescapes its markup into nativeJson and
 * reports the share-adjusted price, and receiveBidResult reports the win or loss with the bid's
 * urls. startRequestAd loads nativeJson with NativeAdLoader, and renderBannerView builds a
 * text-and-media layout whose rendered view is cached and bound for clicks, which
 * startShowBannerAd then adds. So the bid must arrive before the request, and rendering must
 * succeed before show has anything to add.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.AdTagEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.listener.BannerCallback;
import render.NativeAdRenderer;
import com.adv.ortb.nativead.AdEventListener;
import com.adv.ortb.nativead.AdLoadListener2;
import com.adv.ortb.nativead.NativeAdLoader;
import app.ads.AdLogger;
import app.ads.AdPriceCalculator;

public class OrtbNativeBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_S2S_ID = 2;//标识广告ADPlatId
    private static final String TAG = "------Ortb S2S native banner ";

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    /**
     * The bid kept for its price and its win, loss and display urls; null until onBidResult.
     */
    private BidResult resultBidder;


    /**
     * The rendered banner ready to show; it is set only on render success and cleared by
     * onFinishClearCache.
     */
    private NativeAdRenderer cacheNativeBannerView = null;
    private String nativeJson;
    private NativeAdLoader mOrtbNative;
    private NativeAdRenderer mNativeBannerView;

    private void receiveBidShow() {
        if (resultBidder != null) {
            // The display notice uses the bid's burl and its unadjusted price; nothing is sent
            // without a bid result.
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    public OrtbNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, BannerCallback bannerAdListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, bannerAdListener);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        // The platform type is sent as text, the platform id is encoded as the adz tag, and the
        // full adIdVals string is sent unparsed.
        BidRequest request = new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(AdTagEncoder.encode(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(2)
                .setIdVal(adPlatConfig.adIdVals);

        return request;
    }

    @Override
    public void onBidResult(BidResult result) {
        log("onBidResult ");
        resultBidder = result;
        String adm = result.getAdm();
        //adm转义修复
        adm = adm.replace("\\\"", "\"");
        this.nativeJson = adm;
        // The bid price is reported after AdPriceCalculator adjusts it by sharePercent.
        notifyBidPrice(AdPriceCalculator.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent));
    }

    @Override
    public void receiveBidResult(boolean success, double secondPrice, String failUrl, Map<String, Object> extraInfo) {
        super.receiveBidResult(success, secondPrice, failUrl, extraInfo);
        // With no stored bid there are no notice urls, so only the base class handling runs.
        if (resultBidder == null) {
            return;
        }
        // Win or loss is reported with nurl and lurl, the share-adjusted price from
        // getReceiveBidPrice and the passed-in failUrl.
        notifyDisplayWinner(success,
                resultBidder.getNurl(),
                resultBidder.getLurl(),
                AdPriceCalculator.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent),
                failUrl);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (cacheNativeBannerView != null){
            cacheNativeBannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // A live Activity and bid markup are both required, so a request made before onBidResult
        // fails at once.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(nativeJson)) {
            return false;
        }

        mOrtbNative = new NativeAdLoader(nativeJson, ctx);
        mOrtbNative.setListener(new AdEventListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                // A display reports the show and also sends the bid's display notice.
                notifyShowAd();
                receiveBidShow();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }
        });
        mOrtbNative.load(new AdLoadListener2() {
            @Override
            public void onAdLoad() {
                log("onAdLoad ");
                // A load that finishes after the timeout is dropped, so no late success follows
                // the timeout.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                renderBannerView();
            }

            @Override
            public void onAdFail() {
                log("onAdFail ");
                // The loader gives no detail, so the failure reason is empty.
                notifyRequestAdFail("");
            }
        });

        return true;
    }

    @Override
    public void startShowBannerAd() {

        log("startShowBannerAd");
        if (ctx != null) {
            if (((Activity) ctx).isFinishing()) {
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // Runs on the UI thread and adds nothing until rendering has succeeded.
                    if (cacheNativeBannerView != null) {
                        addAdView(cacheNativeBannerView);
                    }
                }
            });


        }
    }

    private void renderBannerView() {
        if (mOrtbNative == null) {
            notifyRequestAdFail("");
            return;
        }
        // The views are built in code; the title, description and action views become click
        // targets after rendering.
        RelativeLayout mNativeAdView = new RelativeLayout(ctx);
        TextView mTitle = new TextView(ctx);
        TextView mDesc = new TextView(ctx);
        TextView mAction = new TextView(ctx);

        NativeAdRenderer.NativeAdRendererBuilder builder = new NativeAdRenderer.NativeAdRendererBuilder();
        // Title, description, call to action and image url all come from the loaded native markup.
        mNativeBannerView = builder.setRenderType(0)
                .setNativeAdLayout(mNativeAdView)
                .setTitleView(mTitle)
                .setTitle(mOrtbNative.getTitle())
                .setDescView(mDesc)
                .setDesc(mOrtbNative.getDesc())
                .setActionView(mAction)
                .setCtaText(mOrtbNative.getCta())
                .setMediaUrl(mOrtbNative.getImageUrl())
                .build(ctx);
        mNativeBannerView.render(new NativeAdRenderer.RenderListener() {
            @Override
            public void onRenderSuccess(NativeAdRenderer view) {
                log("onRenderSuccess");
                if (mOrtbNative == null || builder == null) {
                    return;
                }
                // Caching the view here is what gives startShowBannerAd something to add; success
                // is reported only after the clicks are bound.
                cacheNativeBannerView = view;
                List<View> clickViews = new ArrayList<>();
                clickViews.add(mTitle);
                clickViews.add(mDesc);
                clickViews.add(mAction);
                // The media view is taken from the builder, since it is not created in this
                // method.
                clickViews.add(builder.getMediaView());
                mOrtbNative.bindViews(clickViews, cacheNativeBannerView);
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail " + msg);
                notifyRequestAdFail("onRenderFail");
            }
        });

    }
}
