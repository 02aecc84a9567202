// Stand-in for the DT Exchange (Fyber Marketplace) SDK, com.fyber.inneractive.sdk.external: only the members the app calls.
// Shows the spot's ad as a dialog: tapping the text is a click, Close dismisses it after the video
// content completes.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    private InneractiveAdSpot adSpot;
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullscreenVideoContentController contentController;

    void attach(InneractiveAdSpot adSpot) {
        this.adSpot = adSpot;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    /**
     * This stub never calls the content listener's progress or player-error methods; it calls only
     * completion, when Close is tapped. The real SDK reports playback progress as the video plays.
     */
    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        contentController = controller;
    }

    public void show(Activity activity) {
        final InneractiveAdSpot spot = adSpot;
        if (spot == null || !spot.isReady()) {
            if (eventsListener != null) {
                eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("ad not ready"));
            }
            return;
        }
        spot.consume();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("DT Exchange ad " + spot.getSpotId());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsListener != null) {
                    eventsListener.onAdClicked(spot);
                }
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentController != null && contentController.listener != null) {
                    contentController.listener.onCompleted();
                }
                dialog.dismiss();
                if (eventsListener != null) {
                    eventsListener.onAdDismissed(spot);
                }
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        if (eventsListener instanceof InneractiveFullscreenAdEventsListenerWithImpressionData) {
            ((InneractiveFullscreenAdEventsListenerWithImpressionData) eventsListener).onAdImpression(spot, new ImpressionData(spot.getSpotId() + "-creative"));
        } else if (eventsListener != null) {
            eventsListener.onAdImpression(spot);
        }
    }
}
