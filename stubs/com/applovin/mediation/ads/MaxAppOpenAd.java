// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): only the members the app calls.
// An app-open ad loads for any ad unit, filled by AppLovin itself; it shows as a dialog naming the
// unit (tap = click, Close = hidden) and pays an estimated revenue when displayed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {
    /** Estimated revenue of one impression that this stand-in reports. */
    static final double IMPRESSION_REVENUE = 0.002;

    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the load is dropped and isReady stays false, while the SDK
                // loads whether or not a listener is set.
                if (listener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(-5603, "invalid ad unit"));
                    return;
                }
                loadedAd = new MaxAd(adUnitId, "AppLovin", adUnitId, IMPRESSION_REVENUE);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        // The dialog needs the constructor's Context to be an Activity, so an application Context
        // always fails here; the SDK, often given the application context, shows over the current
        // activity.
        if (ad == null || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, new MaxError(-23, "not ready"));
            }
            return;
        }
        loadedAd = null;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("AppLovin ad " + adUnitId);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        if (reviewListener != null) {
            reviewListener.onCreativeIdGenerated(adUnitId + "-creative", ad);
        }
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }
}
