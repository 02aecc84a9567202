/*
 * Bridges banner callbacks from the MBridge SDK to a Google mediation banner listener and logs
 * load, impression and click events through ReportManager. The request id is read from the banner
 * view only when a load succeeds, and later impression and click reports carry it, so before a
 * successful load they carry null. Most callbacks do nothing when the mediation listener is null,
 * but the impression report is sent either way.
 */
package app.ads.admob;

import android.view.View;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class MBannerListenerAdapter implements BannerAdListener {
    private MediationBannerListener bannerListener;
    private MediationBannerAdapter adapter;
    private MBBannerView bannerView;
    private final String tag = MBannerListenerAdapter.class.getSimpleName();
    /**
     * Stays null until onLoadSuccessed runs with a non-null mediation listener.
     */
    public String requestId;
    public String adUnitId;
    private String reportExtra;

    public MBannerListenerAdapter(MediationBannerListener mBannerListener, MBBannerView mBannerView, MediationBannerAdapter mMediationBannerAdapter, String adUnitId, String reportExtra) {
        this.bannerListener = mBannerListener;
        this.bannerView = mBannerView;
        this.adapter = mMediationBannerAdapter;
        this.adUnitId = adUnitId;
        this.reportExtra = reportExtra;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        if (null != this.bannerListener) {
            // The id is captured before the load is reported, so the impression and click reports
            // that follow can attach it.
            requestId = bannerView.getRequestId();
            bannerListener.onAdLoaded(adapter);
            // The banner view is made visible only after a successful load.
            bannerView.setVisibility(View.VISIBLE);
            ReportManager.getInstance().reportRequestAdScucess(adUnitId,reportExtra);
        }
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        // The listener is not checked here, so impressions are reported even when no mediation
        // listener was given.
        ReportManager.getInstance().reportShowAd(adUnitId,requestId, reportExtra);
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
        if (null != bannerListener) {
            // The mediation layer gets the fixed code 3, and the report gets code 0 plus the SDK's
            // message s, so the SDK's own reason reaches only the report.
            this.bannerListener.onAdFailedToLoad(this.adapter, 3);
            ReportManager.getInstance().reportRequestAdError(adUnitId,0,s, reportExtra);
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (null != bannerListener) {
            bannerListener.onAdClicked(adapter);
            // The click is reported with the request id saved at load time.
            ReportManager.getInstance().reportClickAd(adUnitId,requestId, reportExtra);
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        if (null != bannerListener) {
            bannerListener.onAdLeftApplication(adapter);
        }
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        if (null != bannerListener) {
            bannerListener.onAdOpened(adapter);
        }
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        if (null != bannerListener) {
            bannerListener.onAdClosed(adapter);
        }
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {

    }

}
