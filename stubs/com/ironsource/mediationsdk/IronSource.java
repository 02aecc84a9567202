// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
// Mediation init (init) and demand-only init both succeed for a non-empty app key. Banners load
// filled by ironSource itself with this stand-in's estimated revenue; attaching a banner is its
// impression. Demand-only interstitials and rewarded videos load per instance and show as a
// dialog (tap = click, Close = closed, a rewarded video earning its reward first).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All ad state sits in static fields of this process, and every load is posted to the main looper
 * and answered from those fields alone. No request leaves the device, so an outcome turns only on
 * the arguments and on the init calls, listeners and destroy calls made before the posted task
 * runs.
 */
public class IronSource {
    /** Estimated revenue of one banner impression that this stand-in reports. */
    static final double BANNER_REVENUE = 0.0015;
    private static final String NETWORK = "ironSource";

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static final Map<String, String> metaData = new HashMap<>();
    private static final Map<String, Activity> readyInterstitials = new HashMap<>();
    private static final Map<String, Activity> readyRewardedVideos = new HashMap<>();
    private static boolean mediationInit;
    private static boolean demandOnlyInit;
    private static Boolean consent;
    /**
     * Kept but never called in this stub, while the SDK reports manual rewarded video load, show
     * and reward events to it.
     */
    private static LevelPlayRewardedVideoManualListener rewardedVideoManualListener;
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;

    public static void init(Activity activity, final String appKey, final InitializationListener listener, AD_UNIT... adUnits) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || appKey.isEmpty()) {
                    return;
                }
                mediationInit = true;
                listener.onInitializationComplete();
            }
        });
    }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        demandOnlyInit = appKey != null && !appKey.isEmpty();
    }

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }

    public static Boolean getConsent() {
        return consent;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static String getMetaData(String key) {
        return metaData.get(key);
    }

    /**
     * Only a banner view attaching to a window notifies these listeners here; the SDK also reports
     * impressions of other mediated ad units.
     */
    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedVideoManualListener = listener;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, final String placementName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (banner.destroyed || banner.getListener() == null) {
                    return;
                }
                if (!mediationInit) {
                    banner.getListener().onAdLoadFailed(new IronSourceError(508, "init not completed"));
                    return;
                }
                final AdInfo adInfo = new AdInfo(NETWORK, "banner", placementName, placementName, BANNER_REVENUE);
                banner.removeAllViews();
                TextView view = new TextView(banner.getContext());
                view.setText("ironSource banner " + placementName);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getListener() != null) {
                            banner.getListener().onAdClicked(adInfo);
                        }
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        ImpressionData data = new ImpressionData("banner", NETWORK, BANNER_REVENUE);
                        for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
                            listener.onImpressionSuccess(data);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                banner.addView(view);
                banner.getListener().onAdLoaded(adInfo);
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
        banner.removeAllViews();
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final Activity activity, final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (demandOnlyInterstitialListener == null) {
                    return;
                }
                if (!demandOnlyInit || activity == null) {
                    demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(508, "init not completed"));
                    return;
                }
                readyInterstitials.put(instanceId, activity);
                demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        Activity activity = readyInterstitials.remove(instanceId);
        final ISDemandOnlyInterstitialListener listener = demandOnlyInterstitialListener;
        if (listener == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ads to show"));
            return;
        }
        showDialog(activity, "ironSource ad " + instanceId, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClicked(instanceId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClosed(instanceId);
            }
        });
        listener.onInterstitialAdOpened(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(final Activity activity, final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (demandOnlyRewardedVideoListener == null) {
                    return;
                }
                if (!demandOnlyInit || activity == null) {
                    demandOnlyRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(508, "init not completed"));
                    return;
                }
                readyRewardedVideos.put(instanceId, activity);
                demandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        Activity activity = readyRewardedVideos.remove(instanceId);
        final ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
        if (listener == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ads to show"));
            return;
        }
        showDialog(activity, "ironSource video " + instanceId, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdClicked(instanceId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdRewarded(instanceId);
                listener.onRewardedVideoAdClosed(instanceId);
            }
        });
        listener.onRewardedVideoAdOpened(instanceId);
    }

    private static void showDialog(Activity activity, String title, final Runnable onClick, final Runnable onClose) {
        // The ad is a local full-screen Dialog with one text line and a Close button, and no
        // creative is fetched. Because cancel is off, back does not close it, so onClose runs only
        // from Close.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }
}
