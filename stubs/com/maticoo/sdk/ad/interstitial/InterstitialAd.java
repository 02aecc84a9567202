// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
// Interstitials are kept per placement: one loads once the SDK is initialised and shows as a dialog
// in the activity the SDK was started with (tap = click, Close = closed).
package com.maticoo.sdk.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InterstitialAd {
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(final String placementId, String requestId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = listeners.get(placementId);
                if (listener == null) {
                    return;
                }
                if (!MaticooAds.isInit() || placementId == null || placementId.isEmpty()) {
                    listener.onAdLoadFailed(placementId, new Error(2001, "sdk not init or placement empty"));
                    return;
                }
                ready.add(placementId);
                listener.onAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(final String placementId) {
        final InterstitialAdListener listener = listeners.get(placementId);
        Activity activity = MaticooAds.getActivity();
        if (!ready.contains(placementId) || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdDisplayFailed(placementId, new Error(2002, "ad not ready"));
            }
            return;
        }
        ready.remove(placementId);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("Maticoo ad " + placementId);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(placementId);
                }
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onAdClosed(placementId);
                }
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        if (listener != null) {
            listener.onAdDisplayed(placementId);
        }
    }

    public static void destroy(String placementId) {
        listeners.remove(placementId);
        ready.remove(placementId);
    }
}
