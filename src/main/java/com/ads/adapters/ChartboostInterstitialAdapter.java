/*
 * Wraps a Chartboost interstitial in the shared interstitial adapter. startRequestAd parses the
 * comma-separated id config and asks ChartboostSdkManager to initialize the SDK; once that
 * succeeds it creates an Interstitial bound to interstitialCallback and caches it. The callback
 * turns SDK load, show, click and dismiss events into the base class notify calls. isLoaded and
 * startShowAd read and show that same cached instance. The flags isRequest and isNotifyClose are
 * reset on each request and in onFinishClearCache, so a repeated load success or dismiss is
 * reported once per request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.listener.InterstitialAdCallback;
import app.ads.AdLogger;

public class ChartboostInterstitialAdapter extends InterstitialAdapter {

    private String pid;
    public static final int ADPLAT_ID = 709;
    /**
     * log() rebuilds this from adPlatConfig.platId, so the value built from ADPLAT_ID is seen only
     * until the first log call.
     */
    private static String TAG = ADPLAT_ID + "------ChartBoost Inters ";
    /**
     * The first onAdDismiss sets this so the close is reported once; startRequestAd and
     * onFinishClearCache clear it.
     */
    private boolean isNotifyClose = false;
    /**
     * The first successful load callback sets this so notifyRequestAdSuccess fires once per
     * request.
     */
    private boolean isRequest = false;

    public ChartboostInterstitialAdapter(Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback row) {
        super(ctx, adzConfig, adPlatConfig, row);
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + " ------ChartBoost Inters ";
        AdLogger.LogDByDebug(TAG + msg);
    }

    /**
     * Created only after SDK init succeeds, so it is null until then and isLoaded returns false.
     */
    private Interstitial chartboostInterstitial;

    @Override
    public boolean isLoaded() {
        if (chartboostInterstitial == null) {
            return false;
        }
        log("isLoad: " + chartboostInterstitial.isCached());
        return chartboostInterstitial.isCached();
    }

    @Override
    public void onFinishClearCache() {
        if (ctx != null) {
            // ctx is cast to Activity; when it is finishing the flags are left unchanged.
            if (((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onFinishClearCache");
            isNotifyClose = false;
            isRequest = false;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals needs three comma-separated values: app id, app signature and placement id, so
        // "a,b,c" gives pid "c". split drops trailing empties, so "a,b," has only two parts and
        // fails the length check, and an empty middle part fails the emptiness check.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        isNotifyClose = false;
        isRequest = false;
        if (idVals.length < 3) {
            return false;
        }
        String appId = idVals[0];
        String appSignature = idVals[1];
        pid = idVals[2];
        log("appid : " + appId);
        // Logs only whether the signature is present, never its value.
        log("appSignature : " + (TextUtils.isEmpty(appSignature) ? "" : "***"));
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The whole adIdVals string is passed on, not the parsed parts, and onInitFail is empty,
        // so a failed init sends no failure notice from this path.
        ChartboostSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                chartboostInterstitial = new Interstitial(pid, interstitialCallback, null);
                chartboostInterstitial.cache();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });


        // true means only that the request started; the load result arrives later through
        // interstitialCallback.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" showAd");
        if (ctx != null) {
            if (((Activity) ctx).isFinishing()) {
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chartboostInterstitial != null) {
                        chartboostInterstitial.show();
                    }
                }
            });

        }
    }

    @Override
    public void onResume() {

    }

    private InterstitialCallback interstitialCallback = new InterstitialCallback() {
        @Override
        public void onAdLoaded(@NonNull CacheEvent cacheEvent, @Nullable CacheError cacheError) {
            log("onAdLoaded " + cacheEvent + " " + cacheError);
            if (ctx != null) {
                if (((Activity) ctx).isFinishing()) {
                    return;
                }
            } else {
                return;
            }
            // A non-null cacheError means the load failed; the failure text gets the exception
            // message when there is one.
            if (cacheError != null) {
                String erroMsg = "";
                if (cacheError.getException() != null) {
                    erroMsg = cacheError.getException().getMessage();
                }
                if (ctx != null) {
                    if (((Activity) ctx).isFinishing()) {
                        return;
                    }
                } else {
                    return;
                }
                log("请求失败 load error code:0 " + erroMsg);
                notifyRequestAdFail("location:0 " + erroMsg);
            } else {
                // When onAdLoaded reports success again, the repeat is logged and dropped, so only
                // the first success after a request is forwarded.
                if (isRequest) {
                    log("请求成功 重复触发");
                    return;
                }
                isRequest = true;
                log("请求成功");
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {
        }

        @Override
        public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
            // Called when an Interstitial ad is shown.
            log("onAdShown :" + showEvent + " " + showError);
            // The creative id is set before the error check, so it is recorded even when the show
            // failed.
            String adId = showEvent.getAdID();
            log("creativeId:" + adId);
            setCreativeId(adId);
            if (showError != null) {
                String msg = showError.toString();
                notifyShowAdError(0, msg);
            } else {
                notifyShowAd();
            }
        }

        @Override
        public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismiss(@NonNull DismissEvent dismissEvent) {

            // Repeated dismiss events are dropped, so notifyCloseAd is called once until the flags
            // are reset.
            if (isNotifyClose) {
                return;
            }
            log("关闭广告");

            isNotifyClose = true;
            notifyCloseAd();

        }

        @Override
        public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {
            log(" onImpressionRecorded");

        }
    };
}
