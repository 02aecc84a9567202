/*
 * Drives one ad platform request through a small state machine: mState moves to STATE_REQUEST when
 * a load starts, then to STATE_SUCCESS or STATE_FAIL through the notify methods or the main-thread
 * timeout, and back to STATE_START on close. Subclasses start and show the ad through the abstract
 * methods and report back with notify*, which run on the main thread and call the protected
 * on*Callback hooks that a form-specific base overrides. In C2S bidding a load ends as a price
 * through onBidPriceCallback, with 0 on failure. Along the way events go to AdsEventReporter.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.utils.AdsBidType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.ads.AdCountStore;
import app.ads.AdLogger;
import app.ads.AdUtils;
import app.reporting.AdsEventReporter;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig2;
import config.AdPlatConfig;

/**
 * 广告平台适配器的公共部分：请求状态、超时、竞价价格、胜出/失败通知与数据上报。
 * 控制器通过 handleBidder/handle/startShowAd 驱动适配器，各广告形式的基类把 notify* 结果转给自己的回调。
 */
public abstract class AdapterBase2 {
    /**
     * STATE_REQUEST is the only state in which success, failure and the timeout are accepted, so
     * whichever arrives first wins.
     */
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /**
     * Ten seconds in milliseconds; setReqOutTime replaces it for the next load.
     */
    private static final int DEFAULT_REQ_OUT_TIME = 10 * 1000;
    /**
     * Macro replaced with the price in win, loss and billing URLs before they are fetched.
     */
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";

    public Context ctx;
    public AdConfig2 adzConfig;
    public AdPlatConfig adPlatConfig;
    public int mState = STATE_START;
    /**
     * Set whenever the timer fires; while true, notifyBidPrice ignores prices until setNewConfig
     * or startLoad clears it.
     */
    public boolean isTimeOut;
    /**
     * Cleared by handleBidder; while true, notifyBidPrice drops late prices.
     */
    public boolean isBidTimeOut;
    /**
     * Refreshed from adPlatConfig by setNewConfig; a bid must be strictly above it to count.
     */
    public double floorPrice;
    /**
     * Gates only non-union reports; union events are sent regardless.
     */
    public boolean canReportData = true;
    public boolean canReportBidding;
    public String creativeId = "";

    /**
     * WTF is the non-bidding mode: isBidding is false, and only in this mode are request and load
     * counts (types 0 and 1) kept.
     */
    private AdsBidType biddingType = AdsBidType.WTF;
    private double bidAdPrice;
    private double losePrice;
    private String losePlat = "";
    private int reqOutTime = DEFAULT_REQ_OUT_TIME;
    private boolean timeOutShow;
    /**
     * Once stopLoad sets it, every later startLoad marks the adapter failed at once without any
     * callback.
     */
    private boolean stopLoad;
    /**
     * Wall-clock milliseconds sent with union_request.
     */
    private long rotaRequestTime;
    /**
     * Main-looper handler for the request timer and for notify runnables posted from other
     * threads.
     */
    private final Handler baseHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires after getReqOutTime milliseconds unless a result or stopLoad removes it first.
     */
    private final Runnable requestTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            if (mState != STATE_REQUEST) {
                return;
            }
            mState = STATE_FAIL;
            log("time out");
            requestTimeOut();
            // C2S reports a timeout as price 0; other modes send request_fail and a failure
            // callback.
            if (getBiddingType() == AdsBidType.C2S) {
                setBidAdPrice(0);
                onBidPriceCallback();
            } else {
                reportTimeOutFail();
                onReceiveAdFailedCallback("time out");
            }
        }
    };

    /** 控制器按配置的平台类型设置 */
    public void setBiddingType(AdsBidType biddingType) {
        this.biddingType = biddingType;
    }

    public AdsBidType getBiddingType() {
        return biddingType;
    }

    /**
     * Any type other than WTF counts as bidding.
     */
    public boolean isBidding() {
        return biddingType != AdsBidType.WTF;
    }

    public boolean isPreLoadBid() {
        return false;
    }

    public void setBidAdPrice(double price) {
        bidAdPrice = price;
    }

    public double getAdPrice() {
        return bidAdPrice;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    /**
     * Called by handle before each load.
     */
    public void setNewConfig() {
        isTimeOut = false;
        if (adPlatConfig != null) {
            floorPrice = adPlatConfig.floorPrice;
        }
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId == null ? "" : creativeId;
    }

    public void setTimeOutShowType() {
        timeOutShow = true;
    }

    public void setRotaRequestTime() {
        rotaRequestTime = System.currentTimeMillis();
    }

    /** type 0 请求，1 请求成功，2 展示 */
    public void setNumCount(int type) {
        // Key is adzId_platId_type; adz "a1", platform 7 and a show give "a1_7_2".
        AdCountStore.getInstance().addNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + type);
    }

    public boolean canReqInterAd() {
        return true;
    }

    public boolean canShowFourLimit() {
        return true;
    }

    public boolean isCacheRequest() {
        return true;
    }

    public boolean canShowLoad() {
        return true;
    }

    public int getMediationType() {
        return 0;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public void recordAdReqInterReceiveMessage(boolean success) {
        log("receive message " + success);
    }

    /* ----------------------------- 控制器调用 ----------------------------- */

    public int getAdGroupId() {
        // These getters read adPlatConfig directly and require it to be set.
        return adPlatConfig.groupId;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPriorityPercent() {
        // Priority and percent are scaled by 100 and platId adds a small fraction: priority 2,
        // percent 0.5, platId 1234 give 250.001234.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.0;
    }

    public Double getShowNumPercent() {
        // Shows recorded under type 2 divided by percent; 6 shows at percent 0.5 give 12.0.
        return AdCountStore.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }

    /**
     * 开始竞价：C2S 直接加载（价格随加载结果返回），S2S 返回交给竞价服务的请求。
     */
    public BidRequest handleBidder() {
        // Resets the bid-timeout flag and the price before each round.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest bidRequest = preLoadBid();
        // A non-null request from preLoadBid is reported as bid_request; it stays null unless a
        // subclass overrides preLoadBid.
        if (bidRequest != null) {
            notifyBidPriceRequest();
        }
        // C2S loads at once and its result arrives as a price; handle later reuses a load that
        // reached STATE_SUCCESS.
        if (getBiddingType() == AdsBidType.C2S) {
            startLoad();
        }
        return bidRequest;
    }

    /**
     * 加载广告；C2S 已经带着价格加载成功时直接通知成功。
     */
    public boolean handle(int resultType) {
        setNewConfig();
        // The C2S load already succeeded while bidding, so it is reported and passed on as success
        // without a second request; false is returned on every path.
        if (getBiddingType() == AdsBidType.C2S && mState == STATE_SUCCESS) {
            reportRequestAd();
            onReceiveAdSuccessCallback();
            return false;
        }
        startLoad();
        return false;
    }

    private void startLoad() {
        if (stopLoad) {
            mState = STATE_FAIL;
            return;
        }
        isTimeOut = false;
        mState = STATE_REQUEST;
        // Removing first keeps at most one timer pending when a load restarts.
        baseHandler.removeCallbacks(requestTimeOutRunnable);
        baseHandler.postDelayed(requestTimeOutRunnable, getReqOutTime());
        // A false return means the request could not be started, so the timer is cancelled and the
        // failure reported at once.
        if (startRequestAd()) {
            // C2S reports a bid_request; other modes report a request only when isCacheRequest
            // allows it.
            if (getBiddingType() == AdsBidType.C2S) {
                notifyBidPriceRequest();
            } else if (isCacheRequest()) {
                reportRequestAd();
            }
            if (getBiddingType() == AdsBidType.WTF) {
                setNumCount(0);
            }
        } else {
            baseHandler.removeCallbacks(requestTimeOutRunnable);
            mState = STATE_FAIL;
            // C2S failures go out as a 0 price, never through onReceiveAdFailedCallback.
            if (getBiddingType() == AdsBidType.C2S) {
                setBidAdPrice(0);
                onBidPriceCallback();
            } else {
                onReceiveAdFailedCallback("request fail");
            }
        }
    }

    public void stopLoad() {
        stopLoad = true;
        // Also drops notify runnables already posted from background threads but not yet run.
        baseHandler.removeCallbacksAndMessages(null);
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    public void finish() {
        // Stops the timer and queued notifications before the subclass frees its ad.
        baseHandler.removeCallbacksAndMessages(null);
        onFinishClearCache();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void requestTimeOut() {
    }

    public void addFullScreenView() {
    }

    /** S2S：需要发给竞价服务的请求 */
    public BidRequest preLoadBid() {
        return null;
    }

    /** S2S：竞价服务的结果 */
    public void onBidResult(BidResult bidResult) {
    }

    /**
     * 竞价结束：isWin 为本平台是否胜出，price 为对手价格（胜出时为第二高价），adnName 为对手平台。
     */
    public void receiveBidResult(boolean isWin, double price, String adnName, Map<String, Object> extras) {
        // Only stored for getLosePrice and getLosePlat; no URL is fired here.
        losePrice = price;
        losePlat = adnName == null ? "" : adnName;
        log("receiveBidResult isWin " + isWin + " price " + price + " plat " + adnName);
    }

    /* ----------------------------- 结果通知 ----------------------------- */

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, so callbacks happen before the notify
        // method returns; from other threads it is queued on baseHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            baseHandler.post(runnable);
        }
    }

    public void notifyBidPrice(final double price) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isBidding() || isBidTimeOut || isTimeOut) {
                    return;
                }
                baseHandler.removeCallbacks(requestTimeOutRunnable);
                // Strictly greater: with floor 1.0 a price of 1.0 becomes 0 and is reported as
                // bid_fail with "price 1.0". Only C2S changes mState here.
                if (price > floorPrice) {
                    setBidAdPrice(price);
                    if (getBiddingType() == AdsBidType.C2S) {
                        mState = STATE_SUCCESS;
                    }
                    notifyBidPriceRequestSuccess();
                } else {
                    setBidAdPrice(0);
                    if (getBiddingType() == AdsBidType.C2S) {
                        mState = STATE_FAIL;
                    }
                    notifyReportBidPriceRequestFail("price " + price);
                }
                // The price callback fires for both outcomes, and getAdPrice is 0 after a rejected
                // price.
                onBidPriceCallback();
            }
        });
    }

    public void notifyRequestAdSuccess(double price) {
        // Outside bidding the price is ignored and the plain success path runs.
        if (!isBidding()) {
            notifyRequestAdSuccess();
            return;
        }
        notifyBidPrice(price);
    }

    public void notifyRequestAdSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A result after success, failure or timeout is logged and dropped.
                if (mState != STATE_REQUEST) {
                    log("notifyRequestAdSuccess 已触发过回调，不重复接收");
                    return;
                }
                mState = STATE_SUCCESS;
                baseHandler.removeCallbacks(requestTimeOutRunnable);
                reportRequestAdScucess();
                if (getBiddingType() == AdsBidType.WTF) {
                    setNumCount(1);
                }
                onReceiveAdSuccessCallback();
            }
        });
    }

    public void notifyRequestAdFail(final String reason) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_REQUEST) {
                    log("notifyRequestAdFail 已触发过回调，不重复接收");
                    return;
                }
                mState = STATE_FAIL;
                baseHandler.removeCallbacks(requestTimeOutRunnable);
                // A C2S failure sends no request_fail report, only the 0 price.
                if (getBiddingType() == AdsBidType.C2S) {
                    setBidAdPrice(0);
                    onBidPriceCallback();
                } else {
                    reportRequestAdFail(reason);
                    onReceiveAdFailedCallback(reason);
                }
            }
        });
    }

    public void notifyShowAd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Counted under type 2 in every mode; getShowNumPercent reads this count.
                setNumCount(2);
                reportShowAd();
                onShowAdCallback();
            }
        });
    }

    public void notifyShowAdError(int errorCode, String errorMessage) {
        // Runs on the calling thread and reaches no callback; it only reports show_fail.
        reportShowAdError(errorCode, errorMessage);
    }

    public void notifyClickAd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                reportClickAd();
                onClickAdCallback();
            }
        });
    }

    public void notifyCloseAd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Resetting the state keeps a later C2S handle from seeing STATE_SUCCESS and
                // skipping the load.
                mState = STATE_START;
                onCloseAdCallback();
            }
        });
    }

    /** 竞价胜出或失败时通知竞价方 */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String reason) {
        // A win fires nurl and a loss fires lurl, each with the price put in for the macro.
        fireNotifyUrl(isWin ? nurl : lurl, price);
    }

    /** 广告展示后的计费通知 */
    public void notifyAdDisplay(String burl, double price) {
        fireNotifyUrl(burl, price);
    }

    private void fireNotifyUrl(String url, double price) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every occurrence of the macro becomes String.valueOf(price), so 1.5 gives "1.5" and 2
        // gives "2.0".
        final String finalUrl = url.replace(AUCTION_PRICE, String.valueOf(price));
        // The GET is sent off the calling thread; getResponseCode forces it, the body isn't read
        // and failures are only logged.
        AdUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(finalUrl).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    log("notify url " + finalUrl + " code " + connection.getResponseCode());
                } catch (Exception e) {
                    log("notify url fail " + finalUrl + " " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /* 各广告形式的基类把结果交给自己的回调 */

    protected void onBidPriceCallback() {
    }

    protected void onReceiveAdSuccessCallback() {
    }

    protected void onReceiveAdFailedCallback(String reason) {
    }

    protected void onShowAdCallback() {
    }

    protected void onClickAdCallback() {
    }

    protected void onCloseAdCallback() {
    }

    /* ----------------------------- 数据上报 ----------------------------- */

    private HashMap<String, Object> baseParams(String action) {
        // Needs adzConfig and adPlatConfig set; these keys go into every event.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("adzId", adzConfig.adzId);
        params.put("adzType", adzConfig.adzType);
        params.put("adzCode", adzConfig.adzCode);
        params.put("platformId", adPlatConfig.platId);
        params.put("bidType", biddingType.name());
        params.put("creativeId", creativeId);
        return params;
    }

    /**
     * Union events bypass canReportData. Later putAll calls win on key clashes: subclass extras
     * override base keys, and per-event extras override both.
     */
    private void report(String action, HashMap<String, Object> extra, boolean union) {
        if (!union && !canReportData) {
            return;
        }
        HashMap<String, Object> params = baseParams(action);
        params.putAll(getExtraReportParameter());
        if (extra != null) {
            params.putAll(extra);
        }
        log("report " + params);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    private HashMap<String, Object> extra(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Reads alternating key/value pairs; keys must be Strings, and an unpaired last item is
        // dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void reportRequestAd() {
        report("request", null, false);
    }

    public void reportRequest() {
        reportRequestAd();
    }

    public void reportRequestAdScucess() {
        report("request_success", null, false);
    }

    public void reportRequestAdFail(String reason) {
        report("request_fail", extra("error_msg", reason), false);
    }

    public void reportTimeOutFail() {
        report("request_fail", extra("error_msg", "time out"), false);
    }

    public void reportShowAd() {
        report("show", extra("timeOutShow", timeOutShow ? 1 : 0), false);
    }

    public void reportShowAd(String placeCode, int actionType) {
        report("show", extra("placeCode", placeCode == null ? "" : placeCode, "actionType", actionType, "timeOutShow", timeOutShow ? 1 : 0), false);
    }

    public void reportShowAdError(int errorCode, String errorMessage) {
        report("show_fail", extra("error_code", errorCode, "error_msg", errorMessage), false);
    }

    public void reportClickAd() {
        report("click", null, false);
    }

    public void reportIntersClose(int showSeconds) {
        report("close", extra("showTime", showSeconds), false);
    }

    public void adsOnInsertCloseNewEvent() {
        report("close_new", null, false);
    }

    public void reportAdvPrice(String price, int priceType) {
        report("price", extra("price", price, "priceType", priceType), false);
    }

    public void reportUnionAdvPrice(String price) {
        report("union_price", extra("price", price), true);
    }

    public void reportUnionRequest() {
        report("union_request", extra("rotaTime", rotaRequestTime), true);
    }

    public void reportUnionBidRequest() {
        report("union_bid_request", null, true);
    }

    public void reportUnionBidRequestSuccess(double price) {
        report("union_bid_success", extra("price", price), true);
    }

    public void reportBidPriceRequest(int platformId, String adzPlat, String virId, int mediationType, int parentPlatId) {
        report("bid_request", extra("subPlatformId", platformId, "adzPlat", adzPlat, "adIdVals", virId, "isSubPlat", mediationType, "pPlatId", parentPlatId), true);
    }

    /**
     * Sent from handleBidder and from each started C2S load.
     */
    public void notifyBidPriceRequest() {
        report("bid_request", null, true);
    }

    public void notifyBidPriceRequestSuccess() {
        report("bid_success", extra("price", getAdPrice()), true);
    }

    public void notifyReportBidPriceRequestFail(String reason) {
        report("bid_fail", extra("error_msg", reason), true);
    }

    private void log(String msg) {
        // platId is shown only when adPlatConfig is set, so logging also works before
        // configuration.
        AdLogger.LogDByDebug(getClass().getSimpleName() + " " + (adPlatConfig == null ? "" : adPlatConfig.platId) + " " + msg);
    }
}
