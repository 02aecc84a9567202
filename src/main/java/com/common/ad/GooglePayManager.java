/*
 * Keeps a stored record for each Google Play order and moves it through a state machine: order
 * created, paid, server confirmed, event reported, then consumed or acknowledged. init loads the
 * stored records and expiry times and registers a listener on GooglePayHelper. Each time purchases
 * load, that listener builds pay info, advances every paid purchase through dispose, saves it, and
 * gathers subscription tokens for a server status query. buy writes the first record, looks up
 * product details, stores the order and can start the billing flow. Subscription answers wait on
 * querySubsDone, which is set when the purchase load or status query ends, and are delivered
 * through pendingQueryCallback. Records, status snapshots, the renewal counter and expiry times
 * are stored as JSON or ints in PrefsStore.
 */
package com.common.ad;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.ad.googlepay.SubsStatusQuery;
import com.common.common.AppType;
import com.common.common.statistic.EventFilter;
import com.common.common.utils.DialogHelper;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ReportUtil;
import com.common.common.utils.AdTagEncoder;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.common.pay.PayPerformanceTracker;
import app.billing.ProductInfoCallback;
import app.billing.ProductQueryCallback;
import app.payment.NetLogger;
import app.payment.PayConfigUtil;
import app.payment.ResultCallback;
import network.ResponseCallback;

public class GooglePayManager {

	private  void log(String msg) {
		NetLogger.logDebug( "PayModule-PayManagerGoogle-GooglePayUtil", msg );
	}

	/**
	 * Preference keys for the purchase records, the last saved subscription status snapshot, the
	 * renewal counter and the per-product expiry strings; renaming a key leaves data saved under
	 * the old key unread.
	 */
	private static final String GOOGLE_PAY_CACHE = "google_pay_cache";
	private static final String GOOGLE_SUBS_LOCAL_CACHE = "google_subs_local_cache";
	private static final String GOOGLE_SUBS_RENEW_COUNT = "google_subs_renew_count";
	private static final String GOOGLE_EXPIRY_TIME_CACHE = "google_expiry_time_cache";
	
	/**
	 * Set from the Activity given to init; showToast and doQuerySubsAsync cast it back to Activity
	 * to reach the UI thread, so init must run before either is used.
	 */
	private Context context;

	private GooglePayHelper billingHelper;
	private PayCallback payCallback;
	/**
	 * Keyed by product id, with one record per order in each list, matched by order number in
	 * saveData; loadPaySuccessCache swaps in the map that Gson builds, so the field is reassigned
	 * rather than refilled.
	 */
	private Map<String, List<DBTGoogleBean>> paySuccessCache = new ConcurrentHashMap<>( );//存储谷歌支付商品信息的字典
	/**
	 * Refilled from each successful server reply in querySubs and keyed by subscription id;
	 * checkSubsStatus compares it with subsLocalCache and then saves it as the next snapshot.
	 */
	private Map<String, QuerySubsResponse.Status> subsStatusCache = new ConcurrentHashMap<>( );//存储query查询的订阅状态的字典
	/**
	 * Holds the snapshot saved by the previous checkSubsStatus pass and is reloaded from
	 * PrefsStore at the start of each pass, so it is the baseline for over and renewal events.
	 */
	private Map<String, QuerySubsResponse.Status> subsLocalCache = new ConcurrentHashMap<>( );//存储本地已查过的订阅状态的字典
	/**
	 * Filled only by the asynchronous loadProductInfo callbacks and read only by
	 * getProductInfoJson, so it stays empty until a load returns.
	 */
	private Map<String, ProductInfo> productInfoCache = new ConcurrentHashMap<>( );//用于存储谷歌商品的售价等信息
	/**
	 * Maps a product id to its last known expiry string in the "yyyy-MM-dd HH:mm:ss" form that
	 * doSubsCallback compares against; it lets an unsubscribed answer still count as active until
	 * that time passes.
	 */
	private Map<String, String> expiryTimeCache = new ConcurrentHashMap<>( );//用于存储订阅商品过期时间

	/**
	 * Receives onRetryPay when a purchase load without subscriptions or a status query ends;
	 * checkAlreadyBuy clears it before each check.
	 */
	private BuyCheckCallback buyCheckCallback;
	/**
	 * Product ids waiting for a subscription answer; getSubscriptionResult inserts at index 0 and
	 * onQuerySubsFinish removes from the end, so answers go out in request order.
	 */
	private Vector<String> pendingSubsQueue = new Vector<>( );//查询订阅未完成时的等待队列
	/**
	 * Lets only one server status query run at a time; both querySubs callbacks reset it.
	 */
	private boolean querySubsInProgress = false;//查询订阅处理中
	private SubscriptionResultCallback subscriptionCallback;//订阅结果回调

	/**
	 * Time in milliseconds of the last checkSubsStatus pass that ran; any call within 2000 ms of
	 * it returns early.
	 */
	private long lastQueryTime;//最后一次检查订阅状态的时间
	//订阅查询结束前等待的回调
	private volatile RegionHelper pendingQueryCallback;
	//是否已经尝试还原查询过
	private boolean restoreQueryDone = false;//恢复支付的查询是否结束
	/**
	 * Cleared when purchases start loading or querySubsAsync runs, and set when a load finds no
	 * subscriptions, a status query succeeds or fails, or setup fails; getSubscriptionResult polls
	 * it every 500 ms and doQuerySubsAsync reads it to decide between calling back now and parking
	 * the callback.
	 */
	public volatile boolean querySubsDone = false;//订阅查询是否结束

	//未完成支付的商品id
	private List<String> pendingSkus = new ArrayList<>( );

	/**
	 * Loads the saved records and expiry times before creating the helper, so that the first
	 * purchase load can match incoming purchases to orders made in earlier sessions.
	 */
	public void init(Activity mainActivity, String key, PayCallback payCallback) {
		this.payCallback = payCallback;
		this.context = mainActivity;
		loadPaySuccessCache();
		loadExpiryTimeCache();
		billingHelper = new GooglePayHelper( );

		// All purchase, consume and setup results from GooglePayHelper come back through this
		// listener, which is the only place the restore and subscription flags are set after a
		// purchase load.
		PayCallback purchaseListener = new PayCallback( ) {
			@Override
			public void onPurchasesLoaded(List<Purchase> purchases) {
				log( "onPurchasesUpdated paySuccessCache:" + paySuccessCache );
				// Marks subscription data as stale while this load runs; one of the completion
				// branches below, or a querySubs callback, sets it back to true.
				querySubsDone = false;
				// Rebuilt on every load; it collects products with an unpaid purchase so that the
				// INIT sweep at the end does not report those orders as failed.
				pendingSkus = new ArrayList<>( );
				List<String> wantUpdateSkus = new ArrayList<>( );
				Map<String, List<Purchase>> purchaseMap = new HashMap<>( );//<商品ID,订单列表>
				if (null != purchases && !purchases.isEmpty( )) {
					log( "purchases.size():" + purchases.size( ) );
					List<QuerySubsRequest.QueryItem> queryItemList = new ArrayList<>( );
					// Only purchases whose state is 1, the library's purchased state, are grouped
					// by product id for processing; the rest are only noted as pending.
					for (int i = 0; i < purchases.size( ); i++) {
						Purchase pur = purchases.get( i );
						log( "purchase.getPurchaseState---:" + pur.getPurchaseState( ) );
						String sku = pur.Row( ).get( 0 );
						if (pur.getPurchaseState( ) != 1) {//未支付的
							pendingSkus.add( sku );
							continue;
						}
						wantUpdateSkus.add( sku );
						log( "onPurchasesUpdated sku:" + sku );
						List<Purchase> tempList = purchaseMap.get( sku );
						if (null == tempList) {
							tempList = new ArrayList<>( );
						}
						tempList.add( pur );
						purchaseMap.put( sku, tempList );
					}
					//循环 purchaseMap 处理需要更新的sku的支付信息
					for (Map.Entry<String, List<Purchase>> setEntry : purchaseMap.entrySet( )) {
						List<Purchase> subsOrder = setEntry.getValue( );
						for (int i = 0; i < subsOrder.size( ); i++) {
							Purchase purchase = subsOrder.get( i );
							String sku = purchase.Row( ).get( 0 );
                            String originalJson = purchase.getOriginalJson();
                            log( "originalJson:" + originalJson );
                            String extraParams = "";
                            String obfuscatedAccountId = "";
                            // Reads the account id and profile id fields that travel with the
                            // purchase JSON; the profile id is used as this app's order number and
                            // the account id as the order sign. If the account id field is
                            // missing, the exception also skips the profile id and both stay
                            // empty.
                            try {
                                JSONObject object = new JSONObject(originalJson);
                                obfuscatedAccountId = object.getString("obfuscatedAccountId");
                                extraParams = object.getString("obfuscatedProfileId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            log( "orderSign:" + obfuscatedAccountId + ",OrderNo:" + extraParams);
							// Pay info handed to the server check and event callbacks; the
							// currency is always "USD", and type, product name and price are added
							// only when the record already knows its type.
							HashMap<String, String> payInfo = new HashMap<>( );
							payInfo.put("platOrderNo", purchase.getOrderId());
							payInfo.put("receipt", purchase.getOriginalJson());
							payInfo.put("token", purchase.getPurchaseToken());
							payInfo.put("productId", sku);
                            payInfo.put("currency", "USD");
							payInfo.put("developerPayload", purchase.getDeveloperPayload());
							payInfo.put("isAutoRenewing", String.valueOf(purchase.isAutoRenewing()));//是否开启了自动续费
							payInfo.put("isAcknowledged", String.valueOf(purchase.isAcknowledged()));
							payInfo.put("quantity", String.valueOf(purchase.getQuantity()));//商品购买数量
							if (!TextUtils.isEmpty(extraParams)) {
								payInfo.put("dbtOrderNo", extraParams);
							}
							if (!TextUtils.isEmpty(obfuscatedAccountId)) {
								payInfo.put("orderSign", obfuscatedAccountId);
							}

                            boolean isNeedServerCheck = true;
							PayPerformanceTracker.reportPayResult(isNeedServerCheck, extraParams);

							DBTGoogleBean cacheBean = null;
							// Looks for the record that buy saved for this order number and moves
							// it to PAY_SUCCESS; an empty order number matches only a record whose
							// order number is also empty.
							if (paySuccessCache.containsKey( sku ) && null != paySuccessCache.get( sku )) {
								List<DBTGoogleBean> DBTGoogleBeanList = paySuccessCache.get( sku );
								log( "DBTGoogleBeanList:" + DBTGoogleBeanList );
								if (DBTGoogleBeanList != null) {
									for (int m = 0; m < DBTGoogleBeanList.size( ); m++) {
										DBTGoogleBean DBTGoogleBean = DBTGoogleBeanList.get( m );
										log( "DBTGoogleBean:" + DBTGoogleBean );
										if (extraParams.equals( DBTGoogleBean.getDbtOrderNo( ) )) {
											cacheBean = DBTGoogleBean;
											cacheBean.setStateMachine( GoogleMachineEnum.PAY_SUCCESS.code );
											break;
										}
									}
								}
							}
							// A paid purchase with no matching record, such as one bought before
							// the local cache existed, gets a new record starting at PAY_SUCCESS.
							if (null == cacheBean) {
								cacheBean = new DBTGoogleBean( );
								cacheBean.setStateMachine( GoogleMachineEnum.PAY_SUCCESS.code );
							}
							// An acknowledged purchase jumps to CONSUME, so dispose only repeats
							// the server result and does not consume or acknowledge it again.
							if (purchase.isAcknowledged( )) {//已经确认
								cacheBean.setStateMachine( GoogleMachineEnum.CONSUME.code );
							}
							cacheBean.setDbtOrderNo( extraParams );
							cacheBean.setPlatOrderNo(purchase.getOrderId());
							cacheBean.setProId( sku );
							cacheBean.setQuantity( purchase.getQuantity() );
							cacheBean.setGoogleToken( purchase.getPurchaseToken() );
							log( " =====cacheBean: " + cacheBean );
							// A record with a stored type came from buy and carries its name and
							// price; otherwise the type is looked up, and getProductType gives 2
							// for an unknown product outside SDK mode. If the type is still 0,
							// dispose matches no branch and the record is never saved.
							if (0 != cacheBean.getType( )) {
								payInfo.put( "type", cacheBean.getType( ) + "" );
								payInfo.put( "productName", cacheBean.getProductName( ) );
								payInfo.put( "price", cacheBean.getPrice( ) + "" );
							}
							if (cacheBean.getType( ) == 0) {
								int payType = getProductType( sku );
                                if (payType != 0) {
                                    cacheBean.setType( payType );
                                    payInfo.put( "type", payType + "" );
                                }
							}
							// For a PAY_SUCCESS record, dispose saves it at once and again from
							// the server runnable after it reaches EVENT_SUCCESS, so an app
							// stopped between the two resumes from the saved state on the next
							// load.
							dispose( payInfo, cacheBean, new CacheBeanCallback( ) {
								@Override
								public void onCacheBean(DBTGoogleBean cacheBean) {
									saveData( cacheBean );
								}
							} );
							// Only type 3 records send their product id and token to the server
							// status query; other types finish in dispose.
							if (cacheBean.getType( ) == 3) {//订阅商品才查询订阅状态
								QuerySubsRequest.QueryItem queryItem = new QuerySubsRequest.QueryItem( );
								queryItem.setSubscriptionId( cacheBean.getProId( ) );
								queryItem.setPurchaseToken( cacheBean.getGoogleToken( ) );
								queryItemList.add( queryItem );
							}
						}
					}
					// Set only after every paid purchase has been written into paySuccessCache, so
					// restoreProduct and restorePurchases read a complete cache.
					restoreQueryDone = true;
					if (!queryItemList.isEmpty( )) {//需要查询订阅
						log( "queryItemList:" + queryItemList.toString( ) );
						querySubs( queryItemList );
					} else {//无需要查询的订阅
						// With no subscriptions to query, statuses are cleared and the renewal
						// count reset to 0 before checkSubsStatus, so a sku that was active in the
						// saved snapshot is reported as over. Waiters are released only after
						// querySubsDone is set.
						subsStatusCache.clear( );
						saveSubsRenewCount( 0 );
						checkSubsStatus( );
						querySubsDone = true;
						if (null != buyCheckCallback) {
							buyCheckCallback.onRetryPay( );
						}
						if (null != pendingQueryCallback) {//回调已经存在，立即回调
							doQuerySubsAsync( pendingQueryCallback );
						}
					}
				} else {
					// An empty purchase list clears statuses and releases waiters, but unlike the
					// branch above it does not reset the renewal count or run checkSubsStatus.
					log( "onPurchasesUpdated purchases为空" );
					subsStatusCache.clear( );
					restoreQueryDone = true;
					querySubsDone = true;
					if (null != pendingQueryCallback) {//回调已经存在，立即回调
						doQuerySubsAsync( pendingQueryCallback );
					}
				}
				log( "onPurchasesUpdated paySuccessCache:2222222222222222222222222222" );
				// Sweep for records still in INIT after this load: an order with no matching paid
				// purchase and no pending purchase for its product is reported as failed with code
				// 40001. The report is skipped while a subscription callback is waiting.
				if (paySuccessCache.size( ) > 0) {
					if (pendingSkus.size( ) > 0) {
						log( "pendingSku:" + pendingSkus.toString( ) );
					}
					for (Map.Entry<String, List<DBTGoogleBean>> setEntry : paySuccessCache.entrySet( )) {
						List<DBTGoogleBean> DBTGoogleBeans = setEntry.getValue( );
						if (null != DBTGoogleBeans) {
							for (int i = 0; i < DBTGoogleBeans.size( ); i++) {
								DBTGoogleBean cacheBean = DBTGoogleBeans.get( i );
								if (null != cacheBean && cacheBean.getStateMachine( ) == GoogleMachineEnum.INIT.code
										&& !pendingSkus.contains( cacheBean.getProId( ) )) {
									log( "cacheBean missed:" + cacheBean.toString( ) );
									if (null != payCallback && null == pendingQueryCallback) {
										GooglePayHelper.notifyFail(
												cacheBean.getDbtOrderNo(),
												40001, PayManager.PAY_FAILED_TIPS,
												"last payment failed",
												payCallback);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onTokenResult(String token, @NonNull BillingResult result) {
				log( "onConsumeFinished---result.getResponseCode():" + result.getResponseCode( ) );
				if (result.getResponseCode( ) == 0) {
					if (null != paySuccessCache) {
						for (String proId : paySuccessCache.keySet( )) {
							List<DBTGoogleBean> DBTGoogleBeans = paySuccessCache.get( proId );
							if (null != DBTGoogleBeans) {
								for (int i = 0; i < DBTGoogleBeans.size( ); i++) {
									DBTGoogleBean cacheBean = DBTGoogleBeans.get( i );
									if (token.equals( cacheBean.getGoogleToken() )) {
										cacheBean.setStateMachine( GoogleMachineEnum.CONSUME.code );
										saveData( cacheBean );
										return;
									}
								}
							}
						}
					}
				} else {
					if (null != billingHelper) {
						billingHelper.removeConsumingToken( token );
					}
				}
			}

			@Override
			public void onQueryInventory() {
				billingHelper.queryPurchases();
			}

			@Override
			public void onSetupFailed() {
				// Setup failure sets both flags so restore calls and subscription waiters are not
				// blocked, and a parked callback is answered at once with whatever is cached.
				showToast("please check google play");
				querySubsDone = true;
				restoreQueryDone = true;
				if (null != pendingQueryCallback) {//回调已经存在，立即回调
					doQuerySubsAsync(pendingQueryCallback);
				}
			}
		};
		billingHelper.initialize(mainActivity, key, purchaseListener );
	}

	public void releaseHelper() {
		if (null != billingHelper) {
			billingHelper.release();
		}
	}

	/**
	 * With flag true, fetches details, stores the order and starts the billing flow; with flag
	 * false, it only fetches the price and currency and moves INIT records of the product to
	 * CONSUME. Type 3 is queried as "subs" and every other type as "inapp".
	 */
	public void buy(final Activity activity, final String productID, final String productName, final Float productPrice, final String dbtOrderNo, final int type, final CurrencyCallback currencyCallback, final boolean flag) {
		log("buy");
		if (null == this.billingHelper) {
			NetLogger.logError("支付失败：程序错误helper对象为空，需要找对应研发排查");
			GooglePayHelper.notifyFailWithCode(
					dbtOrderNo,
					PayManager.PAY_FAILED_TIPS,
					"helper is null", payCallback);
			return;
		}
		final List<String> skuList = new ArrayList<>();
		skuList.add(productID);
		String gpType = (type == 3 ? "subs" : "inapp");
		// The record is saved in state 0 before the details query so that a later purchase load
		// can match the purchase to this order number even after a restart.
		final DBTGoogleBean cacheBean = new DBTGoogleBean();
		cacheBean.setStateMachine( 0 );
		cacheBean.setType( type );
		cacheBean.setProId( productID );
		cacheBean.setPrice( productPrice );
		cacheBean.setProductName( productName );
		cacheBean.setDbtOrderNo( dbtOrderNo );
		saveData( cacheBean );//查询商品前先建好状态机
		// The helper answers through either onProductDetails or onSkuDetails; both run the same
		// steps, differing only in how they read price and currency.
		billingHelper.queryProductDetailsInternal(gpType, skuList, new ProductQueryCallback() {
			@Override
			public void onProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					log("根据产品ID查询产品详情成功 onProductDetailsResponse()");
					if (productDetailsList != null && !productDetailsList.isEmpty()) {
						for (ProductDetails productDetails : productDetailsList) {
							if (productDetails == null) {
								NetLogger.logWarn("PayModule-PayManagerGoogle-GooglePayUtil",
										"支付失败：查询对应的商品详情为空 queryProductDetailsAsync");
								GooglePayHelper.notifyFailWithCode(dbtOrderNo,
										PayManager.PAY_FAILED_TIPS,
										"query failed, code: 21", payCallback);
								return;
							}
							// The price comes from the one-time offer for "inapp", or from the
							// first pricing phase of the first subscription offer for "subs"; any
							// other case leaves 0 micros and an empty currency.
							long priceAmountMicros = 0L;
							String priceCurrencyCode = "";
							if ("inapp".equals(productDetails.getProductType()) && productDetails.getOneTimePurchaseOfferDetails() != null) {
								priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
								priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
							} else if ("subs".equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
								priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
								priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
								String billingPeriod = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
								log("订阅商品ID ： " + productDetails.getProductId() + ",订阅周期： " + (TextUtils.isEmpty(billingPeriod)?"未知订阅周期":getSubsPeriodName(billingPeriod)));
							}
							log("google price : " + priceAmountMicros + ", currencyCode : " + priceCurrencyCode);
							PayData payData = new PayData();
							payData.orderNum = dbtOrderNo;
							payData.pltOrderNum = dbtOrderNo;
							payData.productId = productID;
							payData.productDesc = productName;
							payData.productPrice = productPrice;//原价
							List<DBTGoogleBean> DBTGoogleBeanList = paySuccessCache.get(productDetails.getProductId());
							// Converts micros to units at two decimals, rounding half up: 1990000
							// gives 1.99 and 1995000 gives 2.00.
							float priceF = new BigDecimal(priceAmountMicros).divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP).floatValue();
							log("priceF:" + priceF);
							// A zero price leaves the caller's price in place. A nonzero store
							// price is written to every record of this product, not only the
							// current order, and replaces the price stored with the order.
							if (priceF != 0 && DBTGoogleBeanList != null) {
								log("DBTGoogleBeanList:" + DBTGoogleBeanList);
								for (int i = 0; i < DBTGoogleBeanList.size(); i++) {
									DBTGoogleBean DBTGoogleBean = DBTGoogleBeanList.get(i);
									if (null != DBTGoogleBean) {
										DBTGoogleBean.setPrice(priceF);
										// When no purchase will be started, INIT records are moved
										// to CONSUME so the end-of-load sweep does not report them
										// as failed.
										if (!flag && DBTGoogleBean.getStateMachine() == GoogleMachineEnum.INIT.code) {
											DBTGoogleBean.setStateMachine( GoogleMachineEnum.CONSUME.code );//不发起支付时手动修改状态机
										}
										saveData(DBTGoogleBean);
									}
								}
								payData.productPrice = priceF;//使用谷歌返回的价格
							}
							// The order is written to the local database and the currency reported
							// before the billing flow starts, so both exist even if the flow
							// fails.
							PaySqliteHelper.getInstance(context).saveOrder(payData);
							currencyCallback.onGetCurrency(priceCurrencyCode);
							if (flag) {
								startBillingFlowFor(activity, dbtOrderNo, productDetails, payCallback);
							}
						}
					} else {
						NetLogger.logWarn("PayModule-PayManagerGoogle-GooglePayUtil",
								"支付失败：queryProductDetailsAsync()根据产品ID查询产品详情成功,返回数据不对");
						GooglePayHelper.notifyFailWithCode(dbtOrderNo,
								PayManager.PAY_FAILED_TIPS,
								"query failed, code: 22", payCallback);
					}
				} else {
					NetLogger.logWarn("PayModule-PayManagerGoogle-GooglePayUtil",
							"支付失败：查询需要购买的商品详情失败，queryProductDetailsAsync() error code : " + billingResult.getResponseCode());
					GooglePayHelper.notifyFailWithCode(dbtOrderNo,
							PayManager.PAY_FAILED_TIPS,
							"query failed, error code:23 responseCode:" + billingResult.getResponseCode(), payCallback);
				}
			}

			@Override
			public void onSkuDetails(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					log("根据产品ID查询产品详情成功 querySkuDetailsAsync()");
					if (list != null && !list.isEmpty()) {
						for (SkuDetails skuDetails : list) {
							if (skuDetails == null) {
								NetLogger.logWarn("PayModule-PayManagerGoogle-GooglePayUtil",
										"支付失败：查询对应的商品详情为空 querySkuDetailsAsync");
								GooglePayHelper.notifyFailWithCode(dbtOrderNo,
										PayManager.PAY_FAILED_TIPS,
										"query failed, code: 21", payCallback);
								return;
							}
							// The amount from mc() is used as micros, divided by 1000000 below in
							// the same way as the ProductDetails path.
							long priceAmountMicros = skuDetails.mc();
							String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
							if (TextUtils.equals("subs", skuDetails.getType())) {
								log("订阅商品ID ： " + skuDetails.getSku() + ",订阅周期： " + (TextUtils.isEmpty(skuDetails.getSubscriptionPeriod())?"未知订阅周期":getSubsPeriodName(skuDetails.getSubscriptionPeriod())));
							}
							log("google price:" + priceAmountMicros);
							log("currencyCode:" + priceCurrencyCode);
							PayData payData = new PayData();
							payData.orderNum = dbtOrderNo;
							payData.pltOrderNum = dbtOrderNo;
							payData.productId = productID;
							payData.productDesc = productName;
							payData.productPrice = productPrice;//原价
							List<DBTGoogleBean> DBTGoogleBeanList = paySuccessCache.get(skuDetails.getSku());
							float priceF = new BigDecimal(priceAmountMicros).divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP).floatValue();
							log("priceF:" + priceF);
							if (priceF != 0 && DBTGoogleBeanList != null) {
								log("DBTGoogleBeanList:" + DBTGoogleBeanList);
								for (int i = 0; i < DBTGoogleBeanList.size(); i++) {
									DBTGoogleBean DBTGoogleBean = DBTGoogleBeanList.get(i);
									if (null != DBTGoogleBean) {
										DBTGoogleBean.setPrice(priceF);
										if (!flag && DBTGoogleBean.getStateMachine() == GoogleMachineEnum.INIT.code) {
											DBTGoogleBean.setStateMachine( GoogleMachineEnum.CONSUME.code );//不发起支付时手动修改状态机
										}
										saveData(DBTGoogleBean);
									}
								}
								payData.productPrice = priceF;//使用谷歌返回的价格
							}
							PaySqliteHelper.getInstance(context).saveOrder(payData);
							currencyCallback.onGetCurrency(priceCurrencyCode);
							if (flag) {
								startBillingFlowFor(activity, dbtOrderNo, skuDetails, payCallback);
							}
						}
					} else {
						NetLogger.logWarn("PayModule-PayManagerGoogle-GooglePayUtil",
								"支付失败：querySkuDetailsAsync()根据产品ID查询产品详情成功,返回数据不对");
						GooglePayHelper.notifyFailWithCode(dbtOrderNo,
								PayManager.PAY_FAILED_TIPS,
								"query failed, code: 22", payCallback);
					}
				} else {
					NetLogger.logWarn("PayModule-PayManagerGoogle-GooglePayUtil",
							"支付失败：querySkuDetailsAsync()根据产品ID查询产品详情 error response: " + billingResult.getResponseCode());
					GooglePayHelper.notifyFailWithCode(dbtOrderNo,
							PayManager.PAY_FAILED_TIPS,
							"query failed, error code:23 responseCode:" + billingResult.getResponseCode(), payCallback);
				}
			}
		});
	}

    /**
     * 按订单号把未失败的订单标记为支付失败
     */
    public void markPayFailByOrderNo(String orderNo) {
        // Marks only the first record with this order number that is not already PAY_FAIL;
        // markPayFail then scans that product's list again and saves the whole cache.
        for (Map.Entry<String, List<DBTGoogleBean>> setEntry : paySuccessCache.entrySet()) {
            List<DBTGoogleBean> DBTGoogleBeans = setEntry.getValue();
            if (null != DBTGoogleBeans) {
                for (int i = 0; i < DBTGoogleBeans.size(); i++) {
                    DBTGoogleBean cacheBean = DBTGoogleBeans.get(i);
                    if (orderNo.equals(cacheBean.getDbtOrderNo()) && cacheBean.getStateMachine() != GoogleMachineEnum.PAY_FAIL.code) {
                        markPayFail(cacheBean.getProId(), cacheBean.getDbtOrderNo());
                        return;
                    }
                }
            }
        }
    }

	/**
	 * Lets dispose hand back the record for saving once its state has changed.
	 */
	private interface CacheBeanCallback {
		void onCacheBean(DBTGoogleBean cacheBean);
	}

	/**
	 * Advances one record by a single step of its state machine, keyed on type: 2 ends with
	 * consumeAsync, 1 with acknowledgePurchase, and 3 with consumeAsync. Any other type, including
	 * 0, does nothing and the callback is not called.
	 */
	private void dispose(final HashMap<String, String> payInfo, final DBTGoogleBean cacheBean, final CacheBeanCallback callback) {
		log("dispose---cacheBean:" + cacheBean.toString( ));
		if (cacheBean.getType( ) == 2) {//商品
			if (cacheBean.getStateMachine( ) == GoogleMachineEnum.PAY_SUCCESS.code) {
				// The runnable runs only if payCallback invokes it after the server check; it
				// steps through SERVER_SUCCESS, reports the event, reaches EVENT_SUCCESS, consumes
				// and saves, in that order, so a record never reaches consume before its event.
				payCallback.doServerResult( true, payInfo, new Runnable( ) {
					@Override
					public void run() {
						log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString( ));
						cacheBean.setStateMachine( GoogleMachineEnum.SERVER_SUCCESS.code );
						payCallback.doEvent( payInfo );
						cacheBean.setStateMachine( GoogleMachineEnum.EVENT_SUCCESS.code );
						billingHelper.consumeAsync( cacheBean.getGoogleToken( ) );
						callback.onCacheBean( cacheBean );
					}
				} );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.SERVER_SUCCESS.code) {
				payCallback.doEvent( payInfo );
				cacheBean.setStateMachine( GoogleMachineEnum.EVENT_SUCCESS.code );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.EVENT_SUCCESS.code) {
				billingHelper.consumeAsync( cacheBean.getGoogleToken( ) );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.CONSUME.code) {
				// A consumed record only repeats the server result without a runnable, so its
				// state no longer changes.
				payCallback.doServerResult( true, payInfo, null );
			}
			callback.onCacheBean( cacheBean );
		} else if (cacheBean.getType( ) == 1) {
			if (cacheBean.getStateMachine( ) == GoogleMachineEnum.PAY_SUCCESS.code) {
				payCallback.doServerResult( true, payInfo, new Runnable( ) {
					@Override
					public void run() {
						log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString( ));
						cacheBean.setStateMachine( GoogleMachineEnum.SERVER_SUCCESS.code );
						payCallback.doEvent( payInfo );
						cacheBean.setStateMachine( GoogleMachineEnum.EVENT_SUCCESS.code );
						billingHelper.acknowledgePurchase( cacheBean.getGoogleToken( ) );
						callback.onCacheBean( cacheBean );
					}
				} );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.SERVER_SUCCESS.code) {
				payCallback.doEvent( payInfo );
				cacheBean.setStateMachine( GoogleMachineEnum.EVENT_SUCCESS.code );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.EVENT_SUCCESS.code) {
				billingHelper.acknowledgePurchase( cacheBean.getGoogleToken( ) );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.CONSUME.code) {
				payCallback.doServerResult( true, payInfo, null );
			}
			callback.onCacheBean( cacheBean );
		} else if (cacheBean.getType( ) == 3) {//订阅
			if (cacheBean.getStateMachine( ) == GoogleMachineEnum.PAY_SUCCESS.code) {
				payCallback.doServerResult( true, payInfo, new Runnable( ) {
					@Override
					public void run() {
						log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString( ));
						cacheBean.setStateMachine( GoogleMachineEnum.SERVER_SUCCESS.code );
						payCallback.doEvent( payInfo );
						cacheBean.setStateMachine( GoogleMachineEnum.EVENT_SUCCESS.code );
						billingHelper.consumeAsync( cacheBean.getGoogleToken( ) );
						callback.onCacheBean( cacheBean );
					}
				} );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.SERVER_SUCCESS.code) {
				payCallback.doEvent( payInfo );
				cacheBean.setStateMachine( GoogleMachineEnum.EVENT_SUCCESS.code );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.EVENT_SUCCESS.code) {
				billingHelper.consumeAsync( cacheBean.getGoogleToken( ) );
			} else if (cacheBean.getStateMachine( ) == GoogleMachineEnum.CONSUME.code) {
				payCallback.doServerResult( true, payInfo, null );
			}
			callback.onCacheBean( cacheBean );
		}
	}

	private void startBillingFlowFor(Activity activity, String dbtOrderNo, Object productParams, PayCallback callback) {
		// productParams is either the ProductDetails or the SkuDetails from the query, and the
		// order number goes with it.
		billingHelper.initiatePurchaseFlow2(activity, dbtOrderNo, productParams, callback);
	}

	/**
	 * Clearing querySubsDone first makes doQuerySubsAsync park the callback instead of calling it,
	 * and the purchase reload then releases it from a completion branch.
	 */
	private void querySubsAsync(RegionHelper callback) {
		log("querySubsAsync");
		if (querySubsDone) {
			querySubsDone = false;
		}
		doQuerySubsAsync( callback );
		billingHelper.queryPurchases( );
	}

	/**
	 * When done, it clears the parked callback and calls onQuerySubsFinish on the main thread;
	 * otherwise it stores the callback, replacing any earlier one, so only one waiter is kept.
	 */
	private void doQuerySubsAsync(final RegionHelper callback) {
		log("doQuerySubsAsync");
		if (querySubsDone) {
			pendingQueryCallback = null;
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callback.onQuerySubsFinish();
			} else {
				log("doQuerySubsAsync---thread:" + Thread.currentThread());
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						log("doQuerySubsAsync---thread2:" + Thread.currentThread());
						callback.onQuerySubsFinish();
					}
				});
			}
		} else {
			pendingQueryCallback = callback;
		}
	}

	/**
	 * 加载本地订阅数据缓存
	 */
	private  void loadSubsLocalCache() {
		// An empty stored string leaves the map cleared, which makes every sku look new to
		// checkSubsStatus.
		subsLocalCache.clear();
		String cacheStr = PrefsStore.getInstance().getString(
				UserApp.curApp(),
				GOOGLE_SUBS_LOCAL_CACHE, "");
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		Type type = new TypeToken<ConcurrentHashMap<String, QuerySubsResponse.Status>>() {
		}.getType();
		if (cacheStr != null && !cacheStr.equals("")) {
			subsLocalCache = gson.fromJson(cacheStr, type);
		}
	}

	/**
	 * 存储本地订阅数据缓存
	 */
	private  void saveSubsLocalCache() {
		// Saves subsStatusCache, not subsLocalCache, so the statuses just fetched become the
		// baseline for the next comparison.
		log("putLocalSubsCache");
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		if (subsStatusCache != null) {
			String strCache = gson.toJson(subsStatusCache);
			PrefsStore.getInstance().putString(
					UserApp.curApp(),
					GOOGLE_SUBS_LOCAL_CACHE, strCache);
		}
	}

	/**
	 * 获取订阅续费次数
	 */
	private  int getSubsRenewCount() {
		// Returns 0 when no count has been stored.
		return PrefsStore.getInstance().getInt(
				UserApp.curApp(),
				GOOGLE_SUBS_RENEW_COUNT, 0);
	}

	/**
	 * 存储订阅续费次数
	 *
	 * @param count
	 *            续费次数
	 */
	private  void saveSubsRenewCount(int count) {
		PrefsStore.getInstance().putInt(
				UserApp.curApp(),
				GOOGLE_SUBS_RENEW_COUNT, count);
	}
	
	/**
	 * 订阅续费上报
	 *
	 * @param sku
	 *            订阅商品
	 * @param renewCount
	 *            续费次数
	 */
	public void reportSubsRenewEvent(String sku, int renewCount) {
		NetLogger.logDebug("PayModule-PayManagerGoogle-GooglePayUtil", "subscriptionRenewEvent---sku:" + sku + ",count:" + renewCount);
		sendPayEvent("subscriptions_renew", sku, renewCount);
	}

	/**
	 * 订阅结束上报
	 *
	 * @param sku
	 *            订阅商品
	 */
	public  void reportSubsOver(String sku) {
		NetLogger.logDebug("PayModule-PayManagerGoogle-GooglePayUtil", "subscriptionOverEvent---sku:" + sku);
		sendSubsEvent("subscriptions_over", sku);
	}

	/**
	 * 发送订阅事件
	 *
	 * @param eventKey
	 *            事件key(subscriptions_renew,subscriptions_over)
	 * @param sku
	 *            订阅商品
	 */
	private void sendSubsEvent(String eventKey, String sku) {
		sendPayEvent(eventKey, sku, 0);
	}

	/**
	 * 发送支付事件
	 *
	 * @param eventKey
	 *            事件key
	 * @param sku
	 *            商品Sku
	 * @param renewCount
	 *            续费次数
	 */
	private void sendPayEvent(String eventKey, String sku, int renewCount) {
		// An empty key sends nothing; subscriptions_count is left out when the count is 0, as for
		// over events.
		if (eventKey == null || eventKey.isEmpty()) {
			return;
		}
		String gameName = EventFilter.getInstance().getGameName();
		NetLogger.logDebug("PayModule-PayManagerGoogle-GooglePayUtil", "payEvent---sku:" + sku + ",gameName:" + gameName + ",subscriptions_count:" + renewCount);
		HashMap<String, Object> propertyMap = new HashMap<>();
		if (renewCount != 0) {
			propertyMap.put("subscriptions_count", renewCount);
		}
		propertyMap.put("game_name", gameName);
		propertyMap.put("sku", sku);
		ReportUtil.reportEvent(eventKey, propertyMap);
	}

	/**
	 * 恢复支付时获取商品的订单号
	 *
	 * @param sku
	 *            商品ID
	 * @return 恢复支付的订单，为""表示不恢复
	 */
	public String restoreProduct(String sku) {
		// Returns "" until the restore query is done, when the product has no name, when it has no
		// records, or when its first record is not in a paid state. A paid record without this
		// app's order number falls back to the store order id, and that order is added to the
		// local database only if it is not already there.
		log("restoreProduct---productID:" + sku);
		if (!restoreQueryDone) {
			return "";
		}
		String orderId = "";
		String name = getProductName2(sku);
		String desc = getProductDesc2(sku);
		float price = getProductPrice(sku);
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		List<DBTGoogleBean> DBTGoogleBeans = paySuccessCache.get(sku);
		if (null != DBTGoogleBeans && DBTGoogleBeans.size()>0) {
			DBTGoogleBean cacheBean = DBTGoogleBeans.get(0);
			log("cacheBean:" + cacheBean.toString());
			if (cacheBean.getStateMachine() != GoogleMachineEnum.PAY_SUCCESS.code
					&& cacheBean.getStateMachine() != GoogleMachineEnum.SERVER_SUCCESS.code
					&& cacheBean.getStateMachine() != GoogleMachineEnum.EVENT_SUCCESS.code
					&& cacheBean.getStateMachine() != GoogleMachineEnum.CONSUME.code) {
				return "";
			}
			orderId = cacheBean.getDbtOrderNo();
			String platformOrderId = cacheBean.getPlatOrderNo();
			if (orderId.isEmpty()) {
				PayData payData = new PayData();
				payData.orderNum = platformOrderId;
				payData.pltOrderNum = platformOrderId;
				payData.productId = sku;
				payData.productDesc = desc;
				payData.status = 1;
				payData.serverStatus = 1;
				payData.productPrice = price;
				//本地没有该订单时才保存
				if (PaySqliteHelper.getInstance(this.context).queryByOrderNum(platformOrderId).size() == 0) {
					PaySqliteHelper.getInstance(this.context).saveOrder(payData);
				}
				orderId = platformOrderId;
			}
		}
		return orderId;
	}

	/**
	 * 是否已完成恢复支付的查询
	 */
	public boolean isNeedRestore() {
		log("isNeedRestore---isQueryRestoreDone:" + restoreQueryDone);
		return restoreQueryDone;
	}

	/**
	 * 获取订阅周期名称
	 *
	 * @param period
	 *            订阅周期(P1W, P1M, P3M, P6M, P1Y)
	 */
	public static String getSubsPeriodName(String period) {
		// Maps an ISO 8601 billing period such as "P1M" to its label; any other period, such as
		// "P2W", gets the unknown label.
		String result;
		switch (period) {
			case "P1W":
				result = "周订阅";
				break;
			case "P1M":
				result = "月订阅";
				break;
			case "P3M":
				result = "季订阅";
				break;
			case "P6M":
				result = "半年订阅";
				break;
			case "P1Y":
				result = "年订阅";
				break;
			default:
				result = "未知订阅周期";
				break;
		}
		return result;
	}

	/**
	 * 查询订阅商品状态
	 *
	 * @param spList
	 *            要查询的订阅
	 */
	private void querySubs(List<QuerySubsRequest.QueryItem> spList) {
		// A call made while a query is in flight returns at once and its items are dropped; only
		// the running query's result updates the cache.
		log("querySubs");
		if (querySubsInProgress) {
			return;
		}
		querySubsInProgress = true;
		log("querySubs---spList:" + spList.toString());
		SubsStatusQuery.querySubs(spList, new ResponseCallback<QuerySubsResponse>() {
			@Override
			public void onSuccess(QuerySubsResponse response) {
				logMessage(GooglePayManager.this, "querySubs---onSuccess:" + response.toString( ));
				// Clears then refills the statuses, attaching to each status the order number of
				// the record whose token matches.
				subsStatusCache.clear();
				boolean hasActive = false;
				List<QuerySubsResponse.Status> spList = response.getSpList();
				if (spList.size() > 0) {
					for (QuerySubsResponse.Status item : spList) {
						if (0 == item.getPaymentState()) {
							item.getSubscriptionId();
						}
						//通过 item.getPurchaseToken 找到本地的cacheBean 为 item添加订单号
						String sku = item.getSubscriptionId();
						List<DBTGoogleBean> DBTGoogleBeanList = paySuccessCache.get(sku);
						if (DBTGoogleBeanList != null && DBTGoogleBeanList.size()>0) {
							for (DBTGoogleBean cacheBean : DBTGoogleBeanList) {
								if (cacheBean.getGoogleToken().equals(item.getPurchaseToken())) {
									String orderNo = cacheBean.getDbtOrderNo();
									item.setOrderId(orderNo);
									break;
								}
							}
						}
						subsStatusCache.put(item.getSubscriptionId(), item);
						// An isExpired value of 0 counts as active; if no sku is active the
						// renewal counter is reset to 0.
						if (item.getIsExpired() == 0) {
							hasActive = true;
						}
					}
				}
				if (!hasActive) {
					saveSubsRenewCount(0);
				}
				// checkSubsStatus runs before the flags are set, so the snapshot comparison is
				// done before waiters read subsStatusCache.
				checkSubsStatus();
				querySubsInProgress = false;
				querySubsDone = true;
				if (null != buyCheckCallback) {
					buyCheckCallback.onRetryPay();
				}
				if (null != pendingQueryCallback) {//回调已经存在，立即回调
					doQuerySubsAsync(pendingQueryCallback);
				}
			}

			@Override
			public void onFailed(String code, String errorMsg) {
				// A failed query leaves the statuses empty, so each waiting sku reads as
				// unsubscribed and doSubsCallback falls back to the cached expiry time.
				logMessage(GooglePayManager.this, "querySubs---onFailed---code:" + code + ",errorMsg:" + errorMsg);
				subsStatusCache.clear();
				querySubsInProgress = false;
				querySubsDone = true;
				if (null != buyCheckCallback) {
					buyCheckCallback.onRetryPay();
				}
				if (null != pendingQueryCallback) {//回调已经存在，立即回调
					doQuerySubsAsync(pendingQueryCallback);
				}
			}
		});
	}

	/**
	 * 获取商品名
	 * 
	 * @param proId
	 *            商品ID
	 * @return 商品名
	 */
	public  String getProductName2(String proId) {
		String productName;
		// In SDK mode the name comes from PayConfigUtil; otherwise from PayConstant$PayItem, with
		// "" for an unknown id, which restoreProduct treats as not restorable.
		if (AppType.SDK.equals(UserAppHelper.getAppType())) {
			productName = PayConfigUtil.getInstance().getPayItem(proId).getProductName();
		} else {
			PayConstant$PayItem payItem = PayConstant$PayItem.getItemByPayId(proId);
			if (null == payItem) {
				productName = "";
			} else {
				productName = payItem.title;
			}
		}
		return productName;
	}

	/**
	 * 获取商品描述
	 * 
	 * @param proId
	 *            商品ID
	 * @return 商品描述
	 */
	public  String getProductDesc2(String proId) {
		String description;
		if (AppType.SDK.equals(UserAppHelper.getAppType())) {
			description = PayConfigUtil.getInstance().getPayItem(proId).getProductDesc();
		} else {
			PayConstant$PayItem payItem = PayConstant$PayItem.getItemByPayId(proId);
			if (null == payItem) {
				description = "";
			} else {
				description = payItem.des;
			}
		}
		return description;
	}

	/**
	 * 获取商品类型
	 * 
	 * @param proId
	 *            商品ID
	 * @return 商品类型，默认为2
	 */
	public  int getProductType(String proId) {
		// Outside SDK mode an unknown id gives 2, which loadProductInfo then queries as "inapp".
		int type;
		if (AppType.SDK.equals(UserAppHelper.getAppType())) {
			type = PayConfigUtil.getInstance().getPayItem(proId).getType();
		} else {
			PayConstant$PayItem payItem = PayConstant$PayItem.getItemByPayId(proId);
			if (null == payItem) {
				type = 2;
			} else {
				type = payItem.type;
			}
		}
		return type;
	}

	/**
	 * 获取商品Google价格信息
	 */
	public String getProductInfoJson(String proId) {
		// Returns "" for an empty id or for a product whose details have not loaded yet.
		log("getProductInfo---sku:" + proId);
		String result = "";
		if (TextUtils.isEmpty(proId)) {
			return result;
		}
		ProductInfo productInfo = productInfoCache.get(proId);
		if (null != productInfo) {
			Gson gson = new Gson();
			result = gson.toJson(productInfo);
			log("getProductInfo---result:" + result);
		}
		return result;
	}

	/**
	 * 获取商品价格
	 * 
	 * @param proId
	 *            商品ID
	 * @return 商品价格，默认为0.00
	 */
	public  float getProductPrice(String proId) {
		String price;
		if (AppType.SDK.equals(UserAppHelper.getAppType())) {
			price = "" + PayConfigUtil.getInstance().getPayItem(proId).getPrice();
		} else {
			PayConstant$PayItem payItem = PayConstant$PayItem.getItemByPayId(proId);
			if (null == payItem) {
				price = "0.00";
			} else {
				price = payItem.price;
			}
		}
		// The price string is parsed with a fallback of 0.0, so an unknown item gives 0.0.
		return (float) AdTagEncoder.parseDouble(price, 0.0);
	}

	/**
	 * 购买前校验谷歌商品是否已经支付过
	 *
	 * @param proId
	 *            商品id
	 * @param payType
	 *            商品类型
	 */
	public  void checkAlreadyBuy(final String proId, int payType, BuyCheckCallback callback) {
		// Subscriptions are always allowed. Otherwise only the first record is checked: it is
		// blocked only when the type is 2 and the record is in a paid state. The type set here is
		// not saved.
		log("checkIsAlreadyBuy---proId:" + proId + ",type:" + payType);
		buyCheckCallback = null;
		if (payType == 3) {//订阅
			callback.allowBuy( );
		} else {
			List<DBTGoogleBean> DBTGoogleBeans = paySuccessCache.get(proId);
			if (null != DBTGoogleBeans && DBTGoogleBeans.size() > 0) {
			    DBTGoogleBean cacheBean = DBTGoogleBeans.get( 0 );
				if (null != cacheBean) {
					cacheBean.setType(payType);
					if (payType == 2) {
						if (cacheBean.getStateMachine( ) == GoogleMachineEnum.PAY_SUCCESS.code
								|| cacheBean.getStateMachine( ) == GoogleMachineEnum.SERVER_SUCCESS.code
								|| cacheBean.getStateMachine( ) == GoogleMachineEnum.EVENT_SUCCESS.code
								|| cacheBean.getStateMachine( ) == GoogleMachineEnum.CONSUME.code) {
							callback.isAlreadyBuy( cacheBean );
							return;
						}
					}
				}
			}
			callback.allowBuy( );
		}
	}

	/**
	 * 订阅结果查询(可在 callback 中获取到订阅结果)
	 *
	 * @param sku
	 *            订阅商品Sku
	 */
	public void requestSubscriptionResult(String sku, SubscriptionResultCallback callback) {
		getSubscriptionResult(sku, callback, false );
	}

	/**
	 * 订阅结果查询(可在 callback 中获取到订阅结果)
	 *
	 * @param sku
	 *            订阅商品Sku
	 * @param retry
	 *            是否为延迟重试，重试时不再加入等待队列
	 */
	public void getSubscriptionResult(final String sku, final SubscriptionResultCallback callback, final boolean retry) {
		// Each call replaces subscriptionCallback, so every pending answer goes to the latest
		// callback. A retry does not requeue the sku. While no query is done it retries every 500
		// ms using a Handler on the calling thread's looper.
		log("getSubscriptionResult---productId:" + sku + ",isQuerySubsDone:" + querySubsDone);
		subscriptionCallback = callback;
		if (!retry) {
			pendingSubsQueue.add(0, sku);
		}
		if (!querySubsDone) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//订阅查询未结束，500ms 后再查
					getSubscriptionResult(sku, callback, true);
				}
			}, 500);
		} else {
			if (pendingSubsQueue.size() > 0) {
				// Each call that finds the query done starts one purchase reload, and its finish
				// callback answers one queued sku.
				querySubsAsync(new RegionHelper() {
					@Override
					public void onQuerySubsFinish() {
						log("onQuerySubsFinish");
						if (pendingSubsQueue.size() > 0) {
							// Removes from the end, so a request for A followed by one for B gives
							// the queue [B, A] and answers A first.
							final String sku = pendingSubsQueue.remove(pendingSubsQueue.size() - 1);
							logMessage(GooglePayManager.this, "onQuerySubsFinish---sku:" + sku);
							final QuerySubsResponse.Status status = subsStatusCache.get(sku);
							int result = 0;
							// No status means 0 (unsubscribed); an insert status of 1 answers with
							// 3 after 500 ms, which starts a new request; otherwise an isExpired
							// of 0 gives 1 (active) and anything else gives 2 (expired).
							if (null == status) {//未订阅
							    doSubsCallback(sku, "", result, "");
                            } else if (status.getInsertStatus() == 1) {//如果订单待插入，延迟0.5s后回调
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										doSubsCallback(sku, status.getOrderId(), 3, status.getExpiryTimeStr());
									}
								}, 500);
							} else {
								result = status.getIsExpired() == 0 ? 1 : 2;
								doSubsCallback(sku, status.getOrderId(), result, status.getExpiryTimeStr());
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 订阅查询回调
	 *
	 * @param productId
	 *            订阅商品
	 * @param orderId
	 *            订阅订单ID
	 * @param result
	 *            订阅状态(0=未订阅，1=订阅中，2=订阅已过期，3=重试)
	 * @param expiryTimeStr
	 *            订阅商品结束时间
	 */
	private void doSubsCallback(String productId, String orderId, int result, String expiryTimeStr){
		log("doSubsCallback---productId:" + productId + ",orderId:" + orderId + ",status:" + result + ",expiryTimeStr:" + expiryTimeStr);
		// A result of 3 reports a retry event and sends a fresh request with the saved callback
		// instead of answering the caller.
		if (result == 3 && subscriptionCallback != null) {//重试时result为3
			PayStatisticUtil.getInstance().querySubsRetryEvent(productId, orderId, result, expiryTimeStr);
			requestSubscriptionResult(productId, subscriptionCallback);
			return;
		}
		//过期时间有变化时更新缓存
		if (expiryTimeStr != null && !TextUtils.isEmpty(expiryTimeStr)) {
			if (!expiryTimeStr.equals(expiryTimeCache.get(productId))) {
				expiryTimeCache.put(productId, expiryTimeStr);
				saveExpiryTimeCache();
			}
		}
		String expiryTimeCacheStr = expiryTimeCache.get(productId);
		int expiryTimeResult = result;
		// For an unsubscribed result, a cached expiry later than now counts as active (1) and
		// returns the cached time; an earlier or missing one counts as expired (2). The plain
		// string compare orders times correctly only because both sides use the fixed-width
		// "yyyy-MM-dd HH:mm:ss" form.
		if (result == 0) {//查询的是未订阅，从缓存中判断是否过期
			if (!TextUtils.isEmpty(expiryTimeCacheStr)) {
				//当前时间字符串，与缓存的过期时间比较
				Date currentDate = new Date();
				SimpleDateFormat sdfUS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				String currentDateTime = sdfUS.format(currentDate);
				int compareResult = expiryTimeCacheStr.compareTo(currentDateTime);
				if (compareResult > 0) {//还没过期，按订阅中
					expiryTimeResult = 1;
					expiryTimeStr = expiryTimeCacheStr;
				} else {//按过期处理
					expiryTimeResult = 2;
				}
			} else {//按过期处理
				expiryTimeResult = 2;
			}
		}
		PayStatisticUtil.getInstance().querySubsCompleteEvent(productId, orderId, expiryTimeResult, expiryTimeStr);
		if (subscriptionCallback != null) {
			subscriptionCallback.getSubscriptionResultCallBack(productId, orderId, expiryTimeResult, expiryTimeStr);
		}
	}

	/**
	 * Runs on the UI thread, so it can be called from billing callbacks; the context must be the
	 * Activity passed to init.
	 */
	public void showToast(final String msg) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.getInstance().showToast(context, msg, false);
			}
		});
	}

	/**
	 * 加载商品信息
	 *
	 * @param sku
	 *            商品ID，多个用:分隔
	 */
	public void loadProductInfo(String sku) {
		// Splits a ":" list of ids and skips empty parts, so "a::b" queries a and b. Types 1 and 2
		// are queried as "inapp" and every other type as "subs", and the results are cached per
		// sku as they arrive.
		log("loadProductInfo---skus:" + sku);
		if (TextUtils.isEmpty(sku)) {
			return;
		}
		String[] skus;
		if (!sku.contains(":")) {
			skus = new String[]{sku};
		} else {
			skus = sku.split(":");
		}
		if (null == billingHelper) {
			log( "查询产品的信息错误" );
			return;
		}
		List<String> inApps = new ArrayList<>();
		List<String> subs = new ArrayList<>();
		for (String productId : skus) {
			if (TextUtils.isEmpty(productId)) {
				log( "loadProductInfo---skus contain empty sku " );
				continue;
			}
			int productType = getProductType(productId);
			if (productType == 1 || productType == 2) {
				inApps.add(productId);
			} else {
				subs.add(productId);
			}
		}
		Map<String, List<String>> temps = new HashMap<>();
		temps.put("inapp", inApps);
		temps.put("subs", subs);
		for (Map.Entry<String, List<String>> entry : temps.entrySet()) {
			String type = entry.getKey();
			List<String> list = entry.getValue();
			if (list.isEmpty()) {
				log("loadProductInfo --- " + type + ", list is empty");
				continue;
			}
			billingHelper.queryProductDetails(type, list, new ProductInfoCallback() {
				@Override
				public void onProductInfo(List<ProductInfo> productInfoList) {
					if (null != productInfoList && !productInfoList.isEmpty()) {
						for (ProductInfo productInfo : productInfoList) {
							productInfoCache.put(productInfo.getSku(), productInfo);
						}
					}
				}
			});
		}
	}

	/**
	 * 加载支付数据缓存
	 */
	private  void loadPaySuccessCache() {
		// A missing string leaves the cache empty; otherwise the map Gson builds replaces the
		// field.
		paySuccessCache.clear();
		String cacheStr = PrefsStore.getInstance().getString(
				UserApp.curApp(), GOOGLE_PAY_CACHE, "");
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		Type type = new TypeToken<ConcurrentHashMap<String, List<DBTGoogleBean>>>() {
		}.getType();
		if (!TextUtils.isEmpty(cacheStr)) {
			paySuccessCache = gson.fromJson(cacheStr, type);
		}
		log(" 取sp 支付数据 getSPData：" + cacheStr);
		log(" 取sp 支付数据 getSPData  paySuccessCache："+ paySuccessCache);
	}

	/**
	 * Only type 2 products are searched. The first record with this order number is removed, the
	 * product key is dropped if its list becomes empty, and the cache is saved; returning right
	 * away stops the loop over a list that was just changed.
	 */
	public void clearRefundOrder(String orderNo) {
		log( "clearRefundData" );
		try {
			if (paySuccessCache != null && paySuccessCache.size() > 0) {
				for (String proId : paySuccessCache.keySet()) {
					int type = getProductType(proId);
					if (2 == type) {
						List<DBTGoogleBean> DBTGoogleBeans = paySuccessCache.get(proId);
						if (null != DBTGoogleBeans && !DBTGoogleBeans.isEmpty()) {
							for (DBTGoogleBean DBTGoogleBean : DBTGoogleBeans) {
								if (TextUtils.equals(orderNo, DBTGoogleBean.getDbtOrderNo())) {
									DBTGoogleBeans.remove(DBTGoogleBean);
									if (DBTGoogleBeans.isEmpty()) {
										paySuccessCache.remove(proId);
									}
									savePaySuccessCache();
									log("clearRefundData---success ");
									return;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace( );
		}
	}

	/**
	 * 查询所有可恢复的商品
	 *
	 * @param callback
	 *            回调
	 */
	public void restorePurchases(ResultCallback<List<Map<String, String>>> callback) {
		// Only type 2 records in a paid state are returned, one map per record, so a product with
		// two paid records is listed twice. Records without this app's order number are added to
		// the local database if missing, and a toast appears when nothing is restorable.
		log("startRestore");
		List<Map<String, String>> result = new ArrayList<>();
		if (!restoreQueryDone) {
			callback.result(result);
			return;
		}
		String orderId;
		for (String proId : paySuccessCache.keySet()) {
			Map<String, String> map;
			int type = getProductType(proId);
			String desc = getProductDesc2(proId);
			float price = getProductPrice(proId);
			if (2 == type) {
				List<DBTGoogleBean> DBTGoogleBeans = paySuccessCache.get(proId);
				if (null != DBTGoogleBeans) {
					for (int i = 0; i < DBTGoogleBeans.size(); i++) {
						DBTGoogleBean cacheBean = DBTGoogleBeans.get(i);
						log("cacheBean:" + cacheBean.toString());
						if (cacheBean.getStateMachine() == GoogleMachineEnum.PAY_SUCCESS.code
								|| cacheBean.getStateMachine() == GoogleMachineEnum.SERVER_SUCCESS.code
								|| cacheBean.getStateMachine() == GoogleMachineEnum.EVENT_SUCCESS.code
								|| cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code) {
							orderId = cacheBean.getDbtOrderNo();
							String platformOrderId = cacheBean.getPlatOrderNo();
							if (orderId.isEmpty()) {
								PayData payData = new PayData();
								payData.orderNum = platformOrderId;
								payData.pltOrderNum = platformOrderId;
								payData.productId = proId;
								payData.productDesc = desc;
								payData.status = 1;
								payData.serverStatus = 1;
								payData.productPrice = price;
								//本地没有该订单时才保存
								if (PaySqliteHelper.getInstance(this.context).queryByOrderNum(platformOrderId).size() == 0) {
									PaySqliteHelper.getInstance(this.context).saveOrder(payData);
								}
							}
							map = new HashMap<>();
							map.put("prodId", proId);
							result.add(map);
						}
					}
				}
			}
		}
		if (result.size() == 0) {
			showToast(PayManager.NO_RESTORABLE_TIPS);
		}
		callback.result(result);
	}

	/**
	 * 标记支付失败
	 *
	 * @param proId
	 *            商品ID
	 * @param dbtOrderNo
	 *            CP订单ID
	 */
	private void markPayFail(String proId, String dbtOrderNo) {
		// A null product id or order number does nothing. The scan runs from the end, so the last
		// record with the order number is marked; the cache is saved even when nothing changed.
		log("removeData---proId:" + proId + ",orderNo:" + dbtOrderNo);
		if (null == proId) {
			return;
		}
		if (null == dbtOrderNo) {
			return;
		}
		boolean changed = false;
		List<DBTGoogleBean> DBTGoogleBeanList = paySuccessCache.get(proId);
		if (null != DBTGoogleBeanList) {
			for (int i = DBTGoogleBeanList.size() - 1; i >= 0; i--) {
				DBTGoogleBean cacheBean = DBTGoogleBeanList.get(i);
				String dbCpOrderNo = cacheBean.getDbtOrderNo();
				if (dbCpOrderNo.equals(dbtOrderNo)) {
					cacheBean.setStateMachine( GoogleMachineEnum.PAY_FAIL.code );
					DBTGoogleBeanList.set(i, cacheBean);
					changed = true;
					break;
				}
			}
			if (changed) {
				paySuccessCache.put(proId, DBTGoogleBeanList);
			}
		}
		savePaySuccessCache( );
	}

	/**
	 * 保存支付结果缓存数据
	 *
	 */
	private  void savePaySuccessCache() {
		log(" 存sp数据 putSPData:" + paySuccessCache);
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		if (paySuccessCache != null) {
			String strCache = gson.toJson(paySuccessCache);
			PrefsStore.getInstance().putString(
					UserApp.curApp(), GOOGLE_PAY_CACHE, strCache);
		}
	}

	/**
	 * 保存谷歌商品信息
	 *
	 * @param dbtGoogleBean
	 *            谷歌商品支付信息
	 */
	private void saveData(DBTGoogleBean dbtGoogleBean) {
		// Stamps the app version, then replaces the record with the same order number. Each other
		// record of type 2 in the product's list is overwritten by mergeCacheBean with the new
		// record's fields; the record is added only when neither case matched.
		log("saveData---cacheBean:" + dbtGoogleBean);
		if (null == dbtGoogleBean) {
			return;
		}
		if (null == dbtGoogleBean.getProId()) {
			return;
		}
		dbtGoogleBean.setVersion(getAppVersionName());
		List<DBTGoogleBean> DBTGoogleBeanList = paySuccessCache.get(dbtGoogleBean.getProId());
		if (null == DBTGoogleBeanList) {//没有数据
			List<DBTGoogleBean> temp = new ArrayList<>();
			temp.add(dbtGoogleBean);
			paySuccessCache.put(dbtGoogleBean.getProId(), temp);
		} else {
			boolean found = false;
			for (int i = 0; i < DBTGoogleBeanList.size(); i++) {
				DBTGoogleBean tpm = DBTGoogleBeanList.get(i);
				if (tpm.getDbtOrderNo().equals(dbtGoogleBean.getDbtOrderNo())) {//同一订单号，更新之前的订单
					DBTGoogleBeanList.set(i, dbtGoogleBean);
					found = true;
				} else if (tpm.getType() == 2 && tpm.getProId().equals(dbtGoogleBean.getProId())) {//同一商品的类型2订单，合并
					DBTGoogleBeanList.set(i, mergeCacheBean(tpm, dbtGoogleBean));
					found = true;
				}
			}
			if (!found) {//未找到，新增订单
				DBTGoogleBeanList.add(dbtGoogleBean);
			}
			paySuccessCache.put(dbtGoogleBean.getProId(), DBTGoogleBeanList);
		}
		savePaySuccessCache();
	}

	/**
	 * 合并商品缓存数据
	 *
	 * @param data1
	 *            购买请求状态机
	 * @param data2
	 *            购买拉单状态机
	 */
	private DBTGoogleBean mergeCacheBean(DBTGoogleBean data1, DBTGoogleBean data2) {
		// Updates data1 in place, keeping its type and product id. data1's state is kept only when
		// data1 has reached PAY_SUCCESS or later and data2 has not, so a new order record saved by
		// buy does not pull a paid record back.
		log("combineCacheDataTypeTwo---oldBean:" + data1 + ",newBean:" + data2);
		DBTGoogleBean result = data1;
		result.setProductName(data2.getProductName());
		result.setPrice(data2.getPrice());
		result.setDbtOrderNo(data2.getDbtOrderNo());
		result.setGoogleToken(data2.getGoogleToken());
		int machineState;
		if (data1.getStateMachine() >= GoogleMachineEnum.PAY_SUCCESS.code &&
				data2.getStateMachine() < GoogleMachineEnum.PAY_SUCCESS.code) {
			machineState = data1.getStateMachine();
		} else {
			machineState = data2.getStateMachine();
		}
		result.setStateMachine(machineState);
		result.setVersion(data2.getVersion());
		result.setPlatOrderNo(data2.getPlatOrderNo());
		log("combineCacheDataTypeTwo---result:" + result);
		return result;
	}
	
	/**
	 * 保存订阅结果缓存时间
	 */
	private void saveExpiryTimeCache() {
		// Saves the whole expiry map as a JSON object of string to string.
		Gson gson = new Gson();
		if(expiryTimeCache != null) {
			String expiryTimeCacheStr = gson.toJson(expiryTimeCache);
			PrefsStore.getInstance().putString(
					UserApp.curApp(), GOOGLE_EXPIRY_TIME_CACHE, expiryTimeCacheStr);
		}
	}
	
	/**
	 * 加载订阅结果缓存时间
	 */
	private void loadExpiryTimeCache() {
		// An empty stored string leaves the map empty, so unsubscribed answers count as expired
		// until a time is cached.
		expiryTimeCache.clear();
		String expiryTimeCacheStr = PrefsStore.getInstance().getString(
				UserApp.curApp(), GOOGLE_EXPIRY_TIME_CACHE, "");
		Gson gson = new Gson();
		Type type = new TypeToken<ConcurrentHashMap<String, String>>() {
		}.getType();
		if (!TextUtils.isEmpty(expiryTimeCacheStr)) {
			expiryTimeCache = gson.fromJson(expiryTimeCacheStr, type);
		}
	}

	/**
	 * 检查订阅商品状态
	 */
	private void checkSubsStatus() {
		// Throttled to one pass per 2000 ms. A sku active in the last snapshot that is now missing
		// or has isExpired 1 reports over. A later expiry string counts as a renewal: a stored
		// count of 2 becomes 3 and is reported. The current statuses are then saved as the new
		// snapshot.
		log("subsEvent");
		long currentTime = System.currentTimeMillis( );
		if (currentTime - lastQueryTime <= 2000) {
			return;
		}
		lastQueryTime = currentTime;
		log("do---subsEvent");
		loadSubsLocalCache( );
		if (null != subsLocalCache && subsLocalCache.size( ) > 0) {
			for (Map.Entry<String, QuerySubsResponse.Status> entry : subsLocalCache.entrySet( )) {
				String sku = entry.getKey( );
				QuerySubsResponse.Status currentStatus = subsStatusCache.get( sku );
				if (entry.getValue( ).getIsExpired( ) == 0 && (currentStatus == null || currentStatus.getIsExpired( ) == 1)) {//失效了
					reportSubsOver( sku );
				}
				if (null != currentStatus) {
					String localCacheTimeStr = entry.getValue( ).getExpiryTimeStr( );
					String currentCacheTimeStr = currentStatus.getExpiryTimeStr( );
					int compareTime = currentCacheTimeStr.compareTo( localCacheTimeStr );
					log("localCacheTimeStr:" + localCacheTimeStr + ",currentCacheTimeStr:" + currentCacheTimeStr);
					if (compareTime > 0) {//过期时间延后，视为续费
						int CurrentSubsRenewCount = getSubsRenewCount( ) + 1;
						saveSubsRenewCount( CurrentSubsRenewCount );
						reportSubsRenewEvent( sku, CurrentSubsRenewCount );
					}
				}
			}
		}
		saveSubsLocalCache( );
	}

	/**
	 * 是否安装谷歌商店
	 *
	 * @param context
	 *            上下文Context
	 * @return 是否安装谷歌商店
	 */
	public boolean isGooglePlayInstalled(Context context) {
		// Google Play counts as installed when the "com.android.vending" package reports a version
		// code above 0; a missing package gives 0.
		int googlePlayVersion = 0;
		googlePlayVersion = getVersionCode(context.getPackageManager(), "com.android.vending");
		boolean result = googlePlayVersion > 0;
		log("isHaveGooglePlay---google play versionCode : " + googlePlayVersion + ", result : " + result);
		return result;
	}
	
	/**
	 * 获取VersionCode的值
	 *
	 * @param pm
	 *            PackageManager
	 * @param packageName
	 *            包名
	 * @return versionCode
	 */
	private int getVersionCode(PackageManager pm, String packageName) {
		int versionCode = 0;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本名称
	 *
	 * @return 版本名称
	 */
	public String getAppVersionName() {
		// Any lookup failure gives "0"; saveData stamps this value onto every record.
		String versionName;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "0";
		}
		return versionName;
	}

	/**
	 * These static accessors act directly on the given instance's private fields and methods, with
	 * none of the flag handling in the methods above.
	 */
	public static void logMessage(GooglePayManager manager, String message) { manager.log(message); }

	public static Context getContext(GooglePayManager manager) { return manager.context; }

	public static BuyCheckCallback getBuyCheckCallback(GooglePayManager manager) { return manager.buyCheckCallback; }

	public static void invokeSubsCallback(GooglePayManager manager, String productId, String orderId, int result, String expiryTimeStr) { manager.doSubsCallback(productId, orderId, result, expiryTimeStr); }

	public static void launchBillingFlow(GooglePayManager manager, Activity activity, String dbtOrderNo, Object productParams, PayCallback callback) { manager.startBillingFlowFor(activity, dbtOrderNo, productParams, callback); }

	public static void callQuerySubs(GooglePayManager manager, List list) { manager.querySubs(list); }

	public static void refreshSubsStatus(GooglePayManager manager) { manager.checkSubsStatus(); }

	public static List setPendingSkus(GooglePayManager manager, List list) { return manager.pendingSkus = list; }

	public static List getPendingSkus(GooglePayManager manager) { return manager.pendingSkus; }

	public static void saveBean(GooglePayManager manager, DBTGoogleBean bean) { manager.saveData( bean ); }

	public static Map getPaySuccessCache(GooglePayManager manager) { return manager.paySuccessCache; }

	public static Map getSubsStatusCache(GooglePayManager manager) { return manager.subsStatusCache; }

	public static void setSubsRenewCount(GooglePayManager manager, int count) { manager.saveSubsRenewCount( count ); }

	public static Map getProductInfoCache(GooglePayManager manager) { return manager.productInfoCache; }

	/**
	 * Setting this to false lets the next querySubs start even if one is still in flight.
	 */
	public static boolean setQuerySubsInProgress(GooglePayManager manager, boolean bl) { return manager.querySubsInProgress = bl; }

	public static GooglePayHelper getBillingHelper(GooglePayManager manager) { return manager.billingHelper; }

	public static PayCallback getPayCallback(GooglePayManager manager) { return manager.payCallback; }

	public static Vector getPendingSubsQueue(GooglePayManager manager) { return manager.pendingSubsQueue; }

	public static void runQueryCallback(GooglePayManager manager, RegionHelper callback) { manager.doQuerySubsAsync( callback ); }

	public static RegionHelper getPendingQueryCallback(GooglePayManager manager) { return manager.pendingQueryCallback;}

	/**
	 * Setting this to true lets restoreProduct and restorePurchases read the cache before any
	 * purchase load has finished.
	 */
	public static boolean setRestoreQueryDone(GooglePayManager manager, boolean restoreQueryDone) { return manager.restoreQueryDone = restoreQueryDone; }
}
