/*
 * Loads and shows Mintegral rewarded videos and forwards the SDK callbacks to the reward-video
 * base class. startRequestAd validates the configured ids and has MintegralInitManager initialise
 * the SDK. Once that succeeds, loadVideo runs on the UI thread and reuses the handler while the
 * unit id is unchanged. A handler that already holds a ready ad reports success at once; otherwise
 * it loads, and mRewardVideoListener reports the outcome. The handler and mPid are shared by
 * loadVideo, isLoaded, startShowAd and onFinishClearCache.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import config.AdPlatConfig;
import config.AdRequest2;
import app.ads.listener.AdCallback;
import app.ads.AdLogger;

/**
 * name: Mintegral reward video sdk
 */
public class MintegralRewardVideoAdapter2 extends RewardVideoAdapterBase {
    public final static int ADPLAT_ID = 661;

    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * Static, so it is shared by all instances; log rewrites it with this instance's platId before
     * every write.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Video ";
    /**
     * Unit id the current handler was created for, used by loadVideo to decide whether the handler
     * can be reused.
     */
    private String mPid;

    // Constructor
    public MintegralRewardVideoAdapter2(Context context, AdRequest2 ex, AdPlatConfig adPlatConf, AdCallback listener) {
        super(context, ex, adPlatConf, listener);
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        AdLogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Detaching the listener and dropping the handler makes the next loadVideo build a fresh
        // one.
        if (mMTGRewardVideoHandler != null) {
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // Readiness is whatever the handler reports; it is false before the first loadVideo and
        // after onFinishClearCache.
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again inside the UI-thread task, because
                    // onFinishClearCache can drop the handler after the caller checked isLoaded.
                    if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                        mMTGRewardVideoHandler.show();
                    }
                }
            });
        }
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals must hold at least three comma-separated entries, and the third is the unit id,
        // e.g. "a,b,c" gives "c". The whole string is still passed to the init manager.
        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 3) {
            return false;
        }
        final String unitid = splits[2];
        log(" unitid: " + unitid);

        // ctx is cast to Activity here and in loadVideo, so a non-Activity context would throw. An
        // empty unit id or a finishing Activity rejects the request.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Returning true only means the request started. Loading happens after init succeeds, and
        // a failed init reports nothing from here.
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });
        return true;
    }

    /**
     * Load video ad
     *
     * @param unitid unitid
     */
    private void loadVideo(String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is built when none exists or the unit id has changed; the same
                // unit id reuses the handler along with any ad it already cached.
                if (!(mMTGRewardVideoHandler != null && unitid.equals(mPid))) {
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }
                mPid = unitid;
                // A cached ad is reported at once without a new load, and the handler's request id
                // is recorded as the creative id.
                if (mMTGRewardVideoHandler.isReady()) {
                    log("广告已经缓存，可以直接播放");
                    String requestId = mMTGRewardVideoHandler.getRequestId();
                    String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + requestId);
                    log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                    setCreativeId(requestId);

                    notifyRequestAdSuccess();
                } else {
                    log("广告已经没有缓存，重新load");
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }

    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // Success is reported only when the handler confirms readiness; otherwise the load
            // becomes a request failure.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String requestId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + requestId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }


        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // Only logs; success is reported from onVideoLoadSuccess.
            log("onLoadSuccess");
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            //广告播放失败的回调 The callback that failed to broadcast ads
            log("onShowFail");
            // A show failure reports the error and then also a close, ending the show the way
            // onAdClose would.
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            //广告点击的回调 Callback for ad clicks
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            //广告播放完成的回调 Callback for ad broadcast completion
            log("onVideoComplete");
            // Completion counts as the reward: the video is reported completed and then rewarded,
            // with an empty string argument.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }


        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");

        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errMsg) {
            //广告素材缓存失败回调。Cache ads material fail callback.
            log("onVideoLoadFail errorMsg = " + errMsg);
            // A failure to cache the material is reported as a request failure carrying the SDK
            // message.
            notifyRequestAdFail("errorMsg = " + errMsg);
        }

    };
}
