// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
// Caches an ad for its location once the SDK is started and shows it as a dialog in the context
// the SDK started with: tapping the text is a click, Close dismisses it.
package com.chartboost.sdk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/**
 * Unlike the Chartboost SDK, which fetches a creative over the network, cache here succeeds with a
 * made-up id, the location plus a running count, whenever the SDK has started and the location is
 * non-empty, and show draws a plain dialog in the context Chartboost started with, failing if that
 * context is not an Activity.
 */
public class Interstitial {
    private static int adCount;
    private final String location;
    private final InterstitialCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;

    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!Chartboost.isSdkStarted() || location == null || location.isEmpty()) {
                    callback.onAdLoaded(new CacheEvent(null), new CacheError("sdk not started or no location"));
                    return;
                }
                adId = location + "-" + (++adCount);
                callback.onAdLoaded(new CacheEvent(adId), null);
            }
        });
    }

    public boolean isCached() {
        return adId != null;
    }

    public void show() {
        final String shownId = adId;
        final ShowEvent event = new ShowEvent(shownId);
        callback.onAdRequestedToShow(event);
        Context context = Chartboost.getContext();
        if (shownId == null || !(context instanceof Activity)) {
            callback.onAdShown(event, new ShowError("no cached ad or no activity"));
            return;
        }
        adId = null;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("Chartboost ad " + location);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClicked(new ClickEvent(shownId), null);
            }
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onAdDismiss(new DismissEvent(shownId));
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        callback.onAdShown(event, null);
        callback.onImpressionRecorded(new ImpressionEvent(shownId));
    }
}
