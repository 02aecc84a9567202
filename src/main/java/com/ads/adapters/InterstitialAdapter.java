/*
 * Base for interstitial adapters. It drives each load through a small state machine (start,
 * request, then success or fail) and turns subclass SDK callbacks into listener events and
 * reports. startLoadInter sets the request state, arms a timeout on a main-looper handler and
 * calls the subclass's startRequestAd on a background task. The subclass then calls
 * notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice, which cancel the timeout and move
 * the state. The bidding type picks the path: C2S without preload bids for a price, while preload
 * C2S and the other types report load success or failure, and WTF also counts requests and
 * successes.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.listener.InterstitialAdCallback;
import app.ads.AdCountStore;
import app.ads.AdLogger;
import app.ads.AdUtils;
import app.ads.FullScreenViewHelper;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏
 */
public abstract class InterstitialAdapter extends AdapterBase2 {
	/**
	 * Set on the first close callback and cleared when the overlay is added, so repeated close
	 * callbacks from an SDK are handled once per show.
	 */
	public boolean isInterClose;
	/**
	 * Wall-clock millis when the current request began; used to delay early success or failure
	 * callbacks and to test the request timeout.
	 */
	private long mFirstRequestTime;
	/**
	 * True between a successful load and the first show notification, so each load reports at most
	 * one show.
	 */
	private boolean canReportShow = false;
	// 插屏上报事件时间
	private long intersShowTime = 0;
	/**
	 * Set by stopLoad and never cleared afterwards in this class, so every later startLoadInter
	 * ends in the fail state without sending a request.
	 */
	private boolean mStopLoad = false;
	private FullScreenViewHelper fullScreenViewUtil = null;

	/**
	 * Receives load, bid, show, click and close events. finish sets it to null, and after that
	 * every event is dropped because each call checks for null.
	 */
	public InterstitialAdCallback coreListener;

	/**
	 * Bound to the main looper, so the timeout runnables and every delayed notification run on the
	 * main thread.
	 */
	private Handler mHandler;
	public InterstitialAdapter(Context context, AdzConfig adzConfig,
                               AdPlatConfig adPlatConfig, InterstitialAdCallback coreListener) {
		ctx = context;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = coreListener;
		mHandler = new Handler(Looper.getMainLooper());
		mStopLoad = false;
	}

	/**
	 * Fires when a preload C2S bid gets no price in time. It marks the bid as timed out so
	 * notifyBidPrice ignores later prices, reports a price of 0 to the listener and records a
	 * failed receive.
	 */
	private Runnable BidTimeDownRunnable = new Runnable() {
		@Override
		public void run() {
			isBidTimeOut = true;
			AdLogger.LogDByDebug("TimeDownBideRequestRunnable run inter : "
					+ adPlatConfig.platId);
			// 已经超过bid时间，设置成0
			setBidAdPrice(0);
			if (coreListener != null) {
				coreListener.onBidPrice(InterstitialAdapter.this);
			}
			recordAdReqInterReceiveMessage(false);
		}
	};

	// 超时控制
	private Runnable TimeDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Armed by startLoadInter for getReqOutTime millis and cancelled by any success or
			// failure, so it runs only when the SDK never answered in time.
			if (!isBidding()) {
				recordAdReqInterReceiveMessage(false);
			}
			AdLogger.LogDByDebug("TimeDownRunnable run inter : "
					+ adPlatConfig.platId);
			// A non-preload bidder that times out is priced at 0 and flagged, so notifyBidPrice
			// ignores a late price.
			if (isBidding() && !isPreLoadBid()) {
				isTimeOut = true;
				// 已经超过bid时间，设置成0
				setBidAdPrice(0);
				if (coreListener != null) {
					coreListener.onBidPrice(InterstitialAdapter.this);
				}
			}

			// Only a load still in the request state is failed here; a load that already succeeded
			// or failed keeps its result.
			if (mState != AdapterBase2.STATE_REQUEST) {
				AdLogger.LogD(getClass().getSimpleName()
						+ "inter notifyRequestAdFail 已触发过回调，不重复接收");
				return;
			}

			String errorMessage = "time out";
			setLoadFail(errorMessage);
			// C2S without preload only records the receive failure. Other types report the timeout
			// and the failure to the listener, and S2S also calls finish, which drops the
			// listener.
			if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
				recordAdReqInterReceiveMessage(false);
			} else {
				reportTimeOutFail();
				if (coreListener != null) {
					coreListener.onReceiveAdFailed(InterstitialAdapter.this,
							errorMessage);
				}
				// s2s 泳道超时
				if (getBiddingType() == AdsBidType.S2S) {
					finish();
				}
			}
		}
	};

	@Override
	public void addFullScreenView() {
		// Reset before showing so the close handling in notifyCloseAd runs again for this show;
		// touching the overlay's close area calls the same method.
		this.isInterClose = false;
		if (fullScreenViewUtil == null) {
			fullScreenViewUtil = new FullScreenViewHelper(ctx);
		}
		fullScreenViewUtil
				.addFullScreenView(new FullScreenViewHelper.FullScreenCloseListener() {
					@Override
					public void onTouchCloseAd() {
						AdLogger.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
						notifyCloseAd();
					}
				});
	}

	@Override
	public void finish() {
		// The subclass cache is cleared first; dropping the listener then silences any callback
		// that arrives later.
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
		// Sort key that combines priority and share, with platId as a tiny tie-breaker. For
		// example, priority 2, percent 0.5 and platId 790 give 2.5 * 100 + 0.00079 = 250.00079.
		return (adPlatConfig.priority + adPlatConfig.percent) * 100
				+ adPlatConfig.platId / 1000000.0;
	}
	public double getCountDown() {
		double countDown = ((AdzConfig)adzConfig).countDown;
		// A negative configured countdown falls back to 5; zero is kept.
		if (countDown < 0) {
			countDown = 5;
		}
		return countDown;
	}

	@Override
	public Double getShowNumPercent() {
		AdLogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
		// Ratio of the stored count under the key adzId_platId_2 to the configured share; for
		// example, a count of 3 with percent 0.5 gives 6.
		return AdCountStore.getInstance().getNumCount(
				adzConfig.adzId + "_" + adPlatConfig.platId
						+ "_2")
				/ adPlatConfig.percent;
	}

	@Override
	public boolean handle(int resultType) {
		setNewConfig();
		// 非s2s bid 流程
		if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
			// C2S without preload does not load here. The request is reported and success is
			// notified through the usual early-callback delay, and the real load starts from
			// handleBidder instead.
			reportRequestAd();
			notifyRequestAdSuccess();
			return false;
		} else {
			// 开始加载
			startLoadInter();
		}
		// The result is false on both paths; outcomes arrive later through the listener.
		return false;
	}

	public boolean reLoadByConfigChang() {
		return false;
	}

	@Override
	public abstract boolean isLoaded();

	@Override
	public BidRequest handleBidder() {
		// Clears the bid timeout flag and the price before each bid round. preLoadBid returns null
		// here unless a subclass overrides it.
		isBidTimeOut = false;
		setBidAdPrice(0);
		BidRequest bidRequest = preLoadBid();
		if (bidRequest != null) {
			notifyBidPriceRequest();
		}
		if (getBiddingType() == AdsBidType.C2S) {
			// C2S bid 类型
			if (isPreLoadBid()) {
				// 预加载bid 获取价格
				int delayTime = 0;
				if (bidRequest != null) {
					// With a bid request the bid timeout waits getReqOutTime millis. Without one
					// the delay is 0, so BidTimeDownRunnable runs straight away and the price ends
					// as 0.
					delayTime = getReqOutTime();
				}
				mHandler.postDelayed(BidTimeDownRunnable, delayTime);
			} else {
				startLoadInter();
			}
		}
		return bidRequest;
	}

	public void notifyBidPrice(double price) {
		// Prices that arrive when not bidding, or after either timeout, are ignored. For C2S both
		// timeouts are cancelled before the price is judged.
		if (!isBidding() || isBidTimeOut || isTimeOut) {
			return;
		}
		if (getBiddingType() == AdsBidType.C2S) {
			mHandler.removeCallbacks(BidTimeDownRunnable);
			mHandler.removeCallbacks(TimeDownRunnable);
		}
		AdLogger.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
		// Only a price strictly above the floor is kept. A positive price at or below the floor is
		// reported as a lost bid, with a win price just above the floor (a floor of 1.2 gives 1.2
		// to 1.21, since Math.random()/100 is below 0.01). A price of 0 is reported as failed. In
		// both of these cases the stored price becomes 0, and the listener is still told.
		if (price > floorPrice) {
			setBidAdPrice(price);
			notifyBidPriceRequestSuccess();
		} else {
            if (price > 0) {
                notifyBidPriceRequestSuccess();
                receiveBidResult(false, (floorPrice + Math.random() / 100f), "wtf", new HashMap<String, Object>());
            } else {
                notifyReportBidPriceRequestFail("price 0");
            }
			setBidAdPrice(0);
		}
		if (coreListener != null) {
			coreListener.onBidPrice(this);
		}
	}

	@Override
	public void notifyClickAd() {
		AdLogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(this);
		}
	}

	/**
	 * API 回调广告关闭 通知
	 */
	public void notifyCloseAd() {
		// 插屏关闭可能存在多次回调
		if(isInterClose){
			return ;
		}
		isInterClose = true;
		if (fullScreenViewUtil != null) {
			fullScreenViewUtil.removeFullScreenView();
		}
		// Display time in whole seconds since notifyShowAd, capped at 3600: an ad shown at 1000 s
		// and closed at 1075 s reports 75. Nothing is reported when no show was recorded or the
		// clock went backwards. The show time is cleared, so it is reported only once.
		long currTime = System.currentTimeMillis() / 1000;
		int showTime = (int) (currTime - intersShowTime);
		if (intersShowTime != 0 && showTime >= 0) {
			intersShowTime = 0;
			showTime = showTime >= 3600 ? 3600 : showTime;
			reportIntersClose(showTime);
			adsOnInsertCloseNewEvent();
		}
		mState = STATE_START;
		AdLogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(this);
		}
	}

	/**
	 * Runs on the main thread from notifyRequestAdFail. Only the first outcome while in the
	 * request state counts. It cancels the timeout, then either reports a 0 bid (C2S without
	 * preload) or reports the failure to the listener.
	 */
	private void delayFail(String reason) {
		if (mState != AdapterBase2.STATE_REQUEST) {
			AdLogger.LogD(getClass().getSimpleName()
					+ "inter notifyRequestAdFail 已触发过回调，不重复接收");
			return;
		}
		mState = AdapterBase2.STATE_FAIL;
		mHandler.removeCallbacks(TimeDownRunnable);
		AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:"
				+ reason);
		if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
			// C2S bid 类型
			// 非预加载bid
			setBidAdPrice(0);
			if (coreListener != null) {
				coreListener.onBidPrice(this);
			}
			recordAdReqInterReceiveMessage(false);
		} else {
			reportRequestAdFail(reason);// 上报失败信息
			if (coreListener != null) {
				coreListener.onReceiveAdFailed(this, reason);
			}
		}

		if (!isBidding()) {
			recordAdReqInterReceiveMessage(false);
		}
		setLoadFail("fail");
	}

	@Override
	public void notifyRequestAdFail(final String reason) {
		// A failure within 500 ms of the request start is held back a fixed 500 ms, not just the
		// remainder: a failure at 120 ms is delivered at about 620 ms, while a failure at 600 ms
		// is posted with no delay. Either way it reaches delayFail on the main thread.
		long delayTime = 500;
		if ((System.currentTimeMillis() - mFirstRequestTime) >= 500) {
			delayTime = 0;
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				delayFail(reason);
			}
		}, delayTime);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	private void delaySuccess() {
		// While bidding, success is accepted even outside the request state.
		if (mState == AdapterBase2.STATE_REQUEST || isBidding()) {
			notifyAdSuccess();
		} else {
			AdLogger.LogD(getClass().getSimpleName()
					+ "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
		}
	}

	/**
	 * Used once the request timeout has passed: success is delivered whatever the state, after
	 * setTimeOutShowType is called.
	 */
	private void delaySuccessWithStateFail() {
		setTimeOutShowType();
		notifyAdSuccess();
	}

	public void notifyRequestAdSuccess(double price) {
		notifyBidPrice(price);
	}

	private void notifyAdSuccess() {

		// Success cancels the timeout and allows one show report through canReportShow. WTF loads
		// also add to the success count and record a successful receive.
		mState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);

		AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");

		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(this);
		}
		reportRequestAdScucess();
		canReportShow = true;
		if (getBiddingType() == AdsBidType.WTF) {
			// 竞价请求成功数+1
			setNumCount(1);
			recordAdReqInterReceiveMessage(true);
		}
	}

	private void notifyOnReceiveAdFailed(final String errMsg) {
		// Failures found before any request was sent reach the listener 300 ms later on the main
		// thread.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mState = STATE_FAIL;
				if (coreListener != null) {
					coreListener.onReceiveAdFailed(InterstitialAdapter.this,
							errMsg);
				}
			}
		}, 300);
	}

	@Override
	public void notifyRequestAdSuccess() {
		// Follows the same early-callback rule as notifyRequestAdFail: success within 500 ms of
		// the request start waits 500 ms, and later success is posted at once.
		long delayTime = 500;
		if ((System.currentTimeMillis() - mFirstRequestTime) >= delayTime) {
			delayTime = 0;
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				delaySuccess();
			}
		}, delayTime);
	}

	public void notifyShowAd(String placeCode, int actionType) {
		AdLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
		// Shows without a pending successful load are dropped, so repeated SDK show callbacks are
		// reported once; the recorded time starts the close-duration count.
		if (!canReportShow) {
			return;
		}
		canReportShow = false;
		intersShowTime = System.currentTimeMillis() / 1000;
		if (coreListener != null) {
			coreListener.onShowAd(this);
		}
		reportShowAd(placeCode, actionType);
	}

	@Override
	public void notifyShowAd() {
		notifyShowAd(null, 0);
	}

	@Override
	public void notifyShowAdError(int errorCode, String errorMessage) {
		reportShowAdError(errorCode, errorMessage);
	}

	public void notifyWFRequestAdSuccessWithTimeOut() {
		// Within the request timeout the normal delayed success path runs. After it, success is
		// forced on the main thread, even if the timeout has already moved the state to fail.
		if ((System.currentTimeMillis() - mFirstRequestTime) < getReqOutTime()) {
			notifyRequestAdSuccess();
		} else {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				delaySuccessWithStateFail();
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						delaySuccessWithStateFail();
					}
				});
			}
		}
	}

	/**
	 * Replaces both configs in place; the getters read them on every call, so the change applies
	 * to all later calls.
	 */
	public void reSetConfig(AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
	}

	public abstract void onFinishClearCache();

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void receiveBidResult(boolean isWin, double winBid, String adnName,
                                 Map<String, Object> extras) {
		super.receiveBidResult(isWin, winBid, adnName, extras);
	}

	@Override
	public void requestTimeOut() {
	}

	public BidRequest preLoadBid() {
		return null;
	}

	private void setLoadFail(String reason) {
		mState = STATE_FAIL;
	}

	public void startLoadInter() {

		mState = STATE_START;

		// These checks run before mFirstRequestTime and the request state are set, so a refused
		// load never arms the timeout.
		if (mStopLoad) {
			mState = STATE_FAIL;
			return;
		}
		// Outside bidding, canReqInterAd can refuse the load, and WTF loads are also refused by
		// the show limit. Both refusals fail through the 300 ms delayed path.
		if (!isBidding() && !canReqInterAd()) {
			notifyOnReceiveAdFailed("canReqInterAd false");
			return;
        }
		if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
			notifyOnReceiveAdFailed("show four limit");
			return;
		}
		mFirstRequestTime = System.currentTimeMillis();
		mState = STATE_REQUEST;
		// The timeout is armed before the request starts, so a request that never answers still
		// ends in TimeDownRunnable.
		mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
		AdUtils.getInstance().startAsyncTask(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread. The failure branch hands the state change and the
				// timeout removal to the main thread.
				if (startRequestAd()) {
					// 若为bid请求,上报bid请求,并且不为预加载模式
					if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
						// A started C2S request without preload is reported as a bid request;
						// otherwise the ad request is reported only when isCacheRequest is true.
						// WTF loads then count a request.
						notifyBidPriceRequest();
					} else if (isCacheRequest()) {
						// 上报广告请求
						reportRequestAd();
					}
					if (getBiddingType() == AdsBidType.WTF) {
						setNumCount(0);
					}
				} else {// 请求失败, bid位置返回价格回调
					// For C2S, the listener's onBidPrice is called directly from this background
					// thread. Other types fail through notifyRequestAdFail, with its delay.
					if (getBiddingType() == AdsBidType.C2S) {
						if (coreListener != null)
							coreListener.onBidPrice(InterstitialAdapter.this);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mHandler.removeCallbacks(TimeDownRunnable);
								mState = AdapterBase2.STATE_FAIL;
							}
						});
					} else {
						notifyRequestAdFail("startRequestAd false");
					}
				}
			}

		});
	}

	@Override
	public void stopLoad() {
		// Removing every callback and message cancels both timeouts and any pending delayed
		// success or failure; the flag blocks later loads.
		mStopLoad = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** 子类实现该接口发起请求 */
	public abstract boolean startRequestAd();

	@Override
	public abstract void startShowAd();

}
