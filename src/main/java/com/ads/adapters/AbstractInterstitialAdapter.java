/*
 * Base for interstitial adapters: it drives one platform's load, bid, show and close cycle and
 * forwards each outcome to a core callback. handle or handleBidder starts the work. startLoadInter
 * marks the request, arms a timeout on a main-looper handler and runs the subclass's
 * startRequestAd as an async task. The subclass then reports back through
 * notifyRequestAdSuccess/Fail, notifyBidPrice, notifyShowAd and notifyCloseAd. mState, written
 * here and in those callbacks, lets a late success, failure or timeout see that a request was
 * already settled and skip its reports. stopLoad blocks further loads and drops queued handler
 * work, and finish clears the subclass cache and detaches the callback.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.listener.AbstractInterstitialCallback;
import app.ads.AdCountStore;
import app.ads.AdLogger;
import app.ads.AdUtils;
import app.ads.FullScreenViewHelper;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏控制基类
 */
public abstract class AbstractInterstitialAdapter extends AdapterBase2 {
    /**
     * Start time of the current request in ms; success or failure callbacks that arrive within 500
     * ms of it are held back 500 ms.
     */
    private long mFirstRequestTime;

    /**
     * Cleared by the first notifyShowAd so coreListener.onShowAd fires once per adapter instance;
     * only the constructor sets it true.
     */
    public boolean isCanReportControllerIconShow; //防误点图标显示上报
    /**
     * Set true once a load succeeds.
     */
    public boolean canReportShow = false;
    /**
     * Epoch seconds of the last show; 0 means no show is waiting for a close report, and
     * notifyCloseAd resets it to 0 after reporting.
     */
    private long intersShowTime = 0;

    /**
     * Main-looper handler that owns every delayed task here: both timeouts and the delayed
     * success/failure callbacks, so those run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Once stopLoad sets this, every later startLoadInter ends in STATE_FAIL without requesting.
     */
    private boolean mStopLoad = false;
    private FullScreenViewHelper fullScreenViewUtil = null;
    /**
     * Guard so notifyCloseAd acts once per show even if both the SDK and the overlay report a
     * close; addFullScreenView rearms it.
     */
    public volatile boolean isInterClose;

    public AbstractInterstitialCallback coreListener;

    public AbstractInterstitialAdapter(Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AbstractInterstitialCallback coreListener) {
        this.isCanReportControllerIconShow = true;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;
    }

    /**
     * 添加全屏防误点图标
     */
    @Override
    public void addFullScreenView() {
        // Rearm the close guard for this show so the next close, from the SDK or the overlay, is
        // handled.
        isInterClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewHelper(ctx);
        }
        // Touching the overlay closes the ad through notifyCloseAd, which also removes the
        // overlay.
        fullScreenViewUtil.addFullScreenView(new FullScreenViewHelper.FullScreenCloseListener() {

            @Override
            public void onTouchCloseAd() {
                AdLogger.LogDByDebug("notifyCloseAd icon 蒙层 通知关闭");
                AbstractInterstitialAdapter.this.notifyCloseAd();
            }
        });
    }

    @Override
    public void finish() {
        // Subclass releases its SDK objects first; with the callback dropped afterwards, later SDK
        // events reach no listener.
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public double getAdPriorityPercent() {
        // Priority dominates, percent refines it and platId breaks ties: priority 2, percent 0.3,
        // platId 256 gives 230 + 0.000256 = 230.000256.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.0;
    }

    public double getCountDown() {
        // Negative countdown falls back to 5; zero and positive values are used as set.
        return ((AdzConfig) adzConfig).countDown < 0 ? 5 : ((AdzConfig) adzConfig).countDown;
    }

    @Override
    public Double getShowNumPercent() {
        AdLogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Count is kept under the key adzId_platId_2; e.g. a count of 3 with percent 0.5 gives
        // 6.0.
        return AdCountStore.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / (double) adPlatConfig.percent;
    }

    @Override
    public boolean handle(int showType) {
        setNewConfig();
        // For C2S without a preloaded bid the ad was already loaded during handleBidder, so here
        // only the request and its success are reported.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadInter();
        return false;
    }

    @Override
    public BidRequest handleBidder() {
        // Reset the previous round's timeout flag and price before bidding again.
        isBidTimeOut = false;
        setBidAdPrice(0.0);
        BidRequest bidRequest = preLoadBid();
        if (bidRequest != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int time = 0;
                int reqOutTime = getReqOutTime();
                //没有竞价请求时立即触发竞价超时
                if (bidRequest != null) {
                    time = reqOutTime;
                }
                // E.g. with a bid request and reqOutTime 3000, the bid timeout fires after 3 s
                // unless notifyBidPrice removes it first.
                mHandler.postDelayed(BidTimeDownRunnable, time);
            } else {
                // C2S without preloading bids by loading the ad itself; the price arrives later
                // through notifyRequestAdSuccess(double).
                startLoadInter();
            }
        }
        return bidRequest;
    }

    /**
     * 预先链接竞价获取PreLoadBid
     *
     * @return PreLoadBid
     */
    public BidRequest preLoadBid() {
        return null;
    }

    public void notifyBidPrice(double value) {
        // Prices that arrive when not bidding or after either timeout are ignored.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            // A price came in time, so both pending timeouts are cancelled.
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }

        AdLogger.LogDByDebug(" Bidding 返回价格: " + value + " 底价: " + floorPrice);
        // Only a price strictly above the floor is kept; a price equal to the floor goes to the
        // else branch.
        if (value > floorPrice) {
            setBidAdPrice(value);
            notifyBidPriceRequestSuccess();
        } else {
            if (value > 0) {  //上报有曝光竞拍
                notifyBidPriceRequestSuccess();
                // A positive price at or below the floor is reported as a lost auction at the
                // floor plus less than 0.01, e.g. floor 1.0 gives a value in [1.0, 1.01).
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
            } else {
                notifyReportBidPriceRequestFail("price 0");
            }
            setBidAdPrice(0);
        }
        // Whatever the price, the listener is told so the auction can move on.
        if (coreListener != null) {
            coreListener.onBidPrice(this);
        }
    }

    @Override
    public void notifyClickAd() {
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    /**
     * 广告关闭时回调
     */
    public void notifyCloseAd() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        // Shown duration in seconds; a zero start time or a clock that moved backwards skips the
        // report below.
        int showSeconds = (int) ((System.currentTimeMillis() / 1000) - intersShowTime);
        if (intersShowTime != 0 && showSeconds >= 0) {
            intersShowTime = 0;
            // Capped at one hour, e.g. 5000 s is reported as 3600.
            reportIntersClose(showSeconds >= 3600 ? 3600 : showSeconds);
        }
        mState = STATE_START;
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyRequestAdFail(final String error) {
        long delayTime = 0;
        // E.g. a failure at 120 ms is delivered at about 620 ms, on the main thread.
        if ((System.currentTimeMillis() - mFirstRequestTime) < 500) {
            delayTime = 500;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(error);
            }
        }, delayTime);
    }

    private void delayFail(String error) {
        // Only a request still in STATE_REQUEST is failed; a timeout or earlier callback has
        // already moved the state on.
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        setLoadFail("fail");
        mHandler.removeCallbacks(TimeDownRunnable);
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        // For C2S without preloading, a failed load counts as a price of 0 rather than a load
        // failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0.0);
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(error);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, error);
            }
        }
        if (!isBidding()) {  //非竞价时通知公共配置
            recordAdReqInterReceiveMessage(false);
        }
        setLoadFail("fail");
    }

    @Override
    public void notifyRequestAdSuccess() {
        long delayTime = 0;
        if ((System.currentTimeMillis() - mFirstRequestTime) < 500) {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delayTime);
    }

    private void delaySuccess() {
        // A non-bidding success after a timeout or failure is dropped; bidding successes always
        // pass.
        if (mState != STATE_REQUEST && !isBidding()) {  //对于竞价的平台单独在竞价里面处理
            AdLogger.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        mState = AdapterBase2.STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
        // Request success is reported only for cache requests or bidding.
        if (isCacheRequest() || isBidding()) {
            reportRequestAdScucess();
        }
        canReportShow = true;
        // For WTF the count is set to 0 when the request starts and to 1 here on success.
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            //通知公共配置竞价流程
            recordAdReqInterReceiveMessage(true);
        }
    }

    public void notifyRequestAdSuccess(double value) {
        // A priced success goes through the floor and timeout checks in notifyBidPrice.
        notifyBidPrice(value);
    }

    public void notifyShowAd(String activityName, int loadfrom) {
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
        // Recorded in seconds so notifyCloseAd can report how long the ad was shown.
        intersShowTime = (System.currentTimeMillis() / 1000);
        if (isCanReportControllerIconShow && coreListener != null) {
            isCanReportControllerIconShow = false;
            coreListener.onShowAd(this);
        }
        // Unlike onShowAd, the show report is sent on every call.
        reportShowAd(activityName, loadfrom);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    @Override
    public void notifyShowAdError(int platId, String errorMsg) {
        reportShowAdError(platId, errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
    }

    public void reSetConfig(AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        // Later getters, count keys and timeouts read the replaced configs.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * @param isWinBidder 竞价是否赢标
     * @param bidAdPrice  竞价价格
     * @param namePlat   平台名称
     */
    @Override
    public void receiveBidResult(boolean isWinBidder, double bidAdPrice, String namePlat,Map<String, Object> datas) {
        super.receiveBidResult(isWinBidder, bidAdPrice, namePlat,datas);
    }

    public void startLoadInter() {
        mState = AdapterBase2.STATE_START;

        // A stopped adapter ends in STATE_FAIL with no callback.
        if (mStopLoad) {
            mState = AdapterBase2.STATE_FAIL;
            return;
        }

        // Non-bidding loads need canReqInterAd; the failure reaches the listener 300 ms later.
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        // The show-four limit is checked only for the WTF type.
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }

        mFirstRequestTime = System.currentTimeMillis();
        mState = AdapterBase2.STATE_REQUEST;
        // The timeout is armed before the async request starts, so it also covers a slow
        // startRequestAd.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AdUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // True means the load has begun and its result will come through the notify
                // callbacks.
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    // If the request could not start, C2S still tells the listener its current
                    // price so the auction is not left waiting; the timeout is cancelled and the
                    // state marked failed.
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(AbstractInterstitialAdapter.this);
                        }
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = AdapterBase2.STATE_FAIL;
                }

            }
        });
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // A null token removes every pending task, including delayed success or failure
        // deliveries.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void startShowAd();

    /**
     * Return true only when a load was actually started.
     */
    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();


    /**
     * Runs getReqOutTime ms after startLoadInter unless a result cancels it.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // For non-bidding requests the failure message is recorded before the settled-state
            // check.
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            AdLogger.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // Bidding without preloading: mark the timeout so a late price is ignored, and report
            // price 0.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0.0);
                if (coreListener != null) {
                    coreListener.onBidPrice(AbstractInterstitialAdapter.this);
                }
            }
            if (mState != STATE_REQUEST) {
                AdLogger.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            setLoadFail("time out");
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(AbstractInterstitialAdapter.this, "time out");
                }
                // An S2S timeout also finishes the adapter, clearing its cache and detaching the
                // listener.
                if (getBiddingType() == AdsBidType.S2S) {
                    finish();
                }
            }
        }
    };

    /**
     * Runs reqOutTime ms after a preloaded bid request, or at once when there is none;
     * isBidTimeOut makes notifyBidPrice ignore any later price.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            AdLogger.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0.0);
            //通知公共配置竞价流程
            if (coreListener != null) {
                coreListener.onBidPrice(AbstractInterstitialAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    private void notifyOnReceiveAdFailed(final String error) {
        // The failed state is set only when this runs 300 ms later on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = AdapterBase2.STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(AbstractInterstitialAdapter.this, error);
                }
            }
        }, 300);
    }

    private void setLoadFail(String error) {
        mState = AdapterBase2.STATE_FAIL;
    }
}
