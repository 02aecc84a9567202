// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
// Shared by the Mintegral full-screen handlers: an ad for a unit loads (from a bid payload or
// directly) once the SDK is initialised, and plays as a dialog; tapping its text is a click and
// Close ends it, a view to the end counting as complete.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mbridge.msdk.MBridgeSDK;

/**
 * No network request is made, unlike the Mintegral SDK: a load only checks initialisation and the
 * unit id, and the request id is built from the unit id and the payload's hash, so unit u1 with no
 * payload gives u1-direct, and the same unit and payload always give the same id.
 */
public abstract class MBFullScreenAd {
    protected final Context context;
    protected final MBridgeIds ids;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private String requestId = "";

    protected MBFullScreenAd(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(String msg);

    protected abstract void onShown();

    protected abstract void onShowFailed(String msg);

    protected abstract void onClicked();

    protected abstract void onClosed(RewardInfo rewardInfo);

    protected void startLoad(final String payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!MBridgeSDK.isInitialized() || ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                    onLoadFailed("sdk not init or unit empty");
                    return;
                }
                requestId = ids.getUnitId() + "-" + (payload == null ? "direct" : Integer.toHexString(payload.hashCode()));
                ready = true;
                onLoaded();
            }
        });
    }

    protected boolean isAdReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return ready || !requestId.isEmpty() ? ids.getUnitId() + "_" + requestId : "";
    }

    protected void play() {
        if (!ready || !(context instanceof Activity)) {
            onShowFailed("not ready");
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("Mintegral ad " + ids.getUnitId());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked();
            }
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClosed(new RewardInfo(true));
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        onShown();
    }
}
