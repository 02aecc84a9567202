// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
// A full-screen ad shows as a dialog naming its placement: tapping the text is a click, Close ends it.
package com.vungle.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plays a dialog of text in place of a Vungle video; onFinished is an empty hook, run on Close
 * before onAdEnd.
 */
public abstract class FullscreenAdBase extends BaseAd {

    protected FullscreenAdBase(Context context, String placementId, AdConfig adConfig) {
        // The AdConfig is dropped, so its options have no effect here, unlike the Vungle SDK,
        // which applies them to playback.
        super(context, placementId);
    }

    public void play(Context playContext) {
        final BaseAdListener listener = adListener;
        if (!canPlayAd()) {
            if (listener != null) {
                listener.onAdFailedToPlay(this, new VungleError(10010, "ad not loaded"));
            }
            return;
        }
        consume();
        final Dialog dialog = new Dialog(playContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(playContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(playContext);
        text.setText("Vungle ad " + placementId);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(FullscreenAdBase.this);
                }
            }
        });
        Button close = new Button(playContext);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onFinished(listener);
                if (listener != null) {
                    listener.onAdEnd(FullscreenAdBase.this);
                }
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        if (listener != null) {
            listener.onAdStart(this);
            listener.onAdImpression(this);
        }
    }

    protected void onFinished(BaseAdListener listener) {
    }
}
