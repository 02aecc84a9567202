// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
// A banner view that loads for its unit once the SDK is initialised and logs its impression
// when attached; a tap is a click.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.MBridgeSDK;

public class MBBannerView extends TextView {
    private BannerAdListener listener;
    private MBridgeIds ids = new MBridgeIds("", "");
    private String requestId = "";

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ids);
                }
            }
        });
    }

    public void init(Object bannerSize, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!MBridgeSDK.isInitialized() || ids.getUnitId().isEmpty()) {
                    listener.onLoadFailed(ids, "sdk not init or unit empty");
                    return;
                }
                requestId = ids.getUnitId() + "-banner";
                setText("Mintegral banner " + ids.getUnitId());
                listener.onLoadSuccessed(ids);
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && !requestId.isEmpty()) {
            listener.onLogImpression(ids);
        }
    }
}
