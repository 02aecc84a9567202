// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
// The banner loads for any ad unit once MobileAds is initialised: its content is a text naming the
// unit. Attaching it to a window is the impression (with its paid event); a tap is a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    /** Estimated revenue of one banner impression that this stand-in reports. */
    static final long IMPRESSION_VALUE_MICROS = 1000;
    private static int responseCount;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null && responseInfo != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (!MobileAds.isInitialized() || adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request", "com.google.android.gms.ads"));
                    return;
                }
                responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", adUnitId + "-" + (++responseCount));
                removeAllViews();
                TextView content = new TextView(getContext());
                content.setText("AdMob " + adUnitId);
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
                impressed = false;
                adListener.onAdLoaded();
                if (isAttachedToWindow()) {
                    recordImpression();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo != null) {
            recordImpression();
        }
    }

    private void recordImpression() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, IMPRESSION_VALUE_MICROS));
        }
    }

    /**
     * Empty in this stub, whereas the SDK's AdView pauses any extra processing associated with the
     * ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        paidEventListener = null;
        removeAllViews();
    }
}
