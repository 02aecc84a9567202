// Stand-in for the DT Exchange (Fyber Marketplace) SDK, com.fyber.inneractive.sdk.external: only the members the app calls.
// A spot fills its request once the SDK is initialised and the spot id is not empty.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    private InneractiveUnitController unitController;
    private RequestListener requestListener;
    private String spotId;
    private boolean ready;
    private boolean destroyed;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    /**
     * This stub ignores the name, which the real SDK records for the spot's requests.
     */
    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        unitController = controller;
        if (controller instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) controller).attach(this);
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return unitController;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(final InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || requestListener == null) {
                    return;
                }
                if (!InneractiveAdManager.wasInitialized()) {
                    requestListener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
                } else if (request.getSpotId() == null || request.getSpotId().isEmpty()) {
                    requestListener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.INVALID_INPUT);
                } else {
                    spotId = request.getSpotId();
                    ready = true;
                    requestListener.onInneractiveSuccessfulAdRequest(InneractiveAdSpot.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    String getSpotId() {
        return spotId;
    }

    void consume() {
        ready = false;
    }

    public void destroy() {
        destroyed = true;
        requestListener = null;
    }
}
