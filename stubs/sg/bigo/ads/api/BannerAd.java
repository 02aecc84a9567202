// Stand-in for the Bigo Ads SDK (sg.bigo.ads): only the members the app calls.
// A text view naming the slot; attaching it is the impression, a tap is a click.
package sg.bigo.ads.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class BannerAd {
    private final TextView view;
    private final String creativeId;
    private final AdBid bid;
    private AdInteractionListener listener;

    BannerAd(Context context, String slotId, String creativeId, AdBid bid) {
        this.creativeId = creativeId;
        this.bid = bid;
        view = new TextView(context);
        view.setText("Bigo banner " + slotId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View adView() {
        return view;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public AdBid getBid() {
        return bid;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
