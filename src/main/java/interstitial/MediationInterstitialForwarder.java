/*
 * Bridges MBridge new-interstitial events to an AdMob mediation listener and mirrors each event to
 * ReportManager. A successful resource load signals onAdLoaded and captures the handler's request
 * id, which later click and show reports carry. Call setPlacementId before events arrive, or the
 * reports receive null. Load failures forward error code 0, show failures are only reported, and
 * several callbacks do nothing.
 */
package interstitial;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MediationInterstitialForwarder implements NewInterstitialListener {

    public MBNewInterstitialHandler handler;
    private MediationInterstitialListener mediationListener;
    private MediationInterstitialAdapter mediationAdapter;
    private String placementId;
    public String requestId;
    private String adUnitId;
    public String className = this.getClass().getName();

    public MediationInterstitialForwarder(MediationInterstitialListener mediationListener,
                                          MBNewInterstitialHandler nInterstitialHandler, MediationInterstitialAdapter mediationAdapter, String adUnitId) {
        this.handler = nInterstitialHandler;
        this.mediationListener = mediationListener;
        this.mediationAdapter = mediationAdapter;
        this.adUnitId = adUnitId;

    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        // A click is forwarded as onAdLeftApplication, the mediation event for the user leaving
        // the app.
        mediationListener.onAdLeftApplication(mediationAdapter);
        ReportManager.getInstance().reportClickAd(placementId,requestId,adUnitId);
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        mediationListener.onAdClosed(mediationAdapter);
        ReportManager.getInstance().reportCloseAd(placementId,adUnitId);
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        mediationListener.onAdLoaded(mediationAdapter);
        if (handler != null) {
            // Stored so onAdClicked and onAdShow can attach it; it is null until a load succeeds.
            requestId = handler.getRequestId();
        }

        ReportManager.getInstance().reportRequestAdScucess(placementId,adUnitId);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
        // The MBridge failure message goes only to the report; the mediation listener always gets
        // code 0.
        mediationListener.onAdFailedToLoad(mediationAdapter, 0);
        ReportManager.getInstance().reportRequestAdError(placementId, 0, s,adUnitId);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        ReportManager.getInstance().reportShowAdAdError(placementId, 0,s,adUnitId);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        mediationListener.onAdOpened(mediationAdapter);
        ReportManager.getInstance().reportShowAd(placementId,requestId,adUnitId);
    }

}
