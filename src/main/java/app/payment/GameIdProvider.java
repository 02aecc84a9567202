/*
 * Builds request beans for the pay server and posts them, handing each response to a
 * caller-supplied callback. These requests cover order creation, server-side verification, status
 * queries, result uploads, refund listing and finishing, and pending-fix queries. Every endpoint
 * except the test-device report is resolved against the "pay" URL from NetConfig. The send-result,
 * pay-result and verify uploads are posted on the UI thread of the app context cast to Activity,
 * with a retrying helper. The other requests post at once through NetUtil. The user id comes from
 * an encrypted login record in preferences, and the app id falls back to "0".
 */
package app.payment;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.ad.PayManager;
import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.login.UserInfo;
import com.common.common.net.NetConfig;
import com.common.common.statistic.EventFilter;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.AppInfoProvider;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.UnionIdUtils;
import com.common.pay.NetResultBean;
import com.common.pay.PayNewOrderIn;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayQryStatusIn;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PayQueryFixOrderIn;
import com.common.pay.PaySendResultIn;
import com.common.pay.PayUpResultIn;
import com.common.pay.TestDeviceRequest;
import com.common.pay.UpPayResultIn;
import com.common.pay.VerifyOrderIn;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that build pay-server requests and post them. Every request carrying a dbtId
 * takes it from UnionIdUtils when the app name equals AppType.SDK and from
 * UserAppHelper.getUmengAppKey() otherwise; keep this branch the same in every method or requests
 * from one install will carry different ids.
 */
public class GameIdProvider {
    /**
     * Re-reads the "pay" URL from NetConfig on each call, so every request built below follows any
     * change to that config. The only exception is reportTestDevice, which uses getTestBaseUrl
     * instead.
     */
    public static String getBaseUrl() {
        String baseUrl = NetConfig.getInstance().getUrl("pay");
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---getBaseUrl:" + baseUrl);
        return baseUrl;
    }
    /**
     * 上报订单发送结果
     * @param orderNo 全流程号
     * @param status 成功状态
     * @param platOrderNo 平台订单号
     * @param resMsg 错误信息
     * @param receipt 收据
     * @param netCallback 回调
     */
    public static void upSendStatus(final String orderNo, final String status,
                                    final String platOrderNo, String resMsg,
                                    String receipt, final NetCallback<NetResultBean> netCallback) {
        // Reports how sending an order went, with retries, for a server result keyed by orderNo.
        // Unlike upResendResult, the post is deferred to the UI thread rather than made on the
        // caller's thread.
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        final PaySendResultIn jsonData = new PaySendResultIn();
        if(AppType.SDK.equals(UserAppHelper.getAppName())) {
            jsonData.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            jsonData.setDbtId(UserAppHelper.getUmengAppKey());
        }
        jsonData.setAppId(getAppId());
        jsonData.setOrderNo(orderNo);
        jsonData.setStatus(status);
        jsonData.setPlatOrderNo(platOrderNo);
        // The finish date is the current epoch milliseconds as a decimal string, taken when the
        // bean is built, not when the deferred post actually runs.
        jsonData.setFinishDate(System.currentTimeMillis()+"");
        jsonData.setResMsg(resMsg);
        jsonData.setReceipt(receipt);
        Context mContext = UserAppHelper.getInstance().getAppContext();

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bean, URL, path, response type and 10 are handed unchanged to
                // RetryNetUtil.postWithRetry, and the callback is invoked from there.
                RetryNetUtil.getInstance().postWithRetry(jsonData, getBaseUrl(), "/PayServer/pay/upSendResultNew.do"
                        , new TypeToken<NetResultBean>() {
                        }.getType(), 10, netCallback);
            }
        });

    }

    /**
     * Returns the stored login user's id, or "" when nothing is stored, decryption or parsing
     * fails, or the id is empty, so callers never get null. The context must be an Activity
     * because of the cast.
     */
    private static String getUserId(Context context){
        UserInfo init = getLoginUser((Activity) context);
        if (init != null && !TextUtils.isEmpty(init.userId)) {
            return init.userId;
        }
        return "";
    }

    /**
     * 补发结果上报
     * @param orderNo 全局号
     */
    public static void upResendResult(final String orderNo, String result, String failMsg,
                                      final NetCallback<NetResultBean> netCallback) {
        // Posts once through NetUtil.postJson on the calling thread, without the retry helper or
        // the UI-thread hop used by upSendStatus.
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        final UpPayResultIn jsonData = new UpPayResultIn();
        if(AppType.SDK.equals(UserAppHelper.getAppName())) {
            jsonData.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            jsonData.setDbtId(UserAppHelper.getUmengAppKey());
        }
        jsonData.setAppId(getAppId());
        jsonData.setOrderNo(orderNo);
        jsonData.setResult(result);
        jsonData.setFailMsg(failMsg);
        NetUtil.postJson(jsonData, getBaseUrl(), "/PayServer/pay/upResendResult.do",
                new TypeToken<NetResultBean>() {
        }.getType(), netCallback);
    }

    /**
     * 创建订单，获取订单信息
     * @param mContext 上下文
     * @param prodId 产品id
     * @param prodName 产品名称
     * @param payChnl 支付渠道
     */
    public static void newOrder(Context mContext, String prodId, String prodName, String body, float amount,
                                               String payChnl, String ext2, final NetCallback<PayNewOrderOut> netCallback) {
        // Delegates with an empty bizInfo, which URL-encodes to an empty string, so the request is
        // otherwise identical to newOrderWithBizInfo.
        newOrderWithBizInfo(mContext, prodId, prodName, body, amount, payChnl, ext2, "", netCallback);
    }

    /**
     * 通知服务端进行订单校验
     * @param chnl 订单渠道
     * @param orderNo 全局id
     * @param credentials payload
     * @param quantity 购买数量
     */
    public static void verifyOrder(final String chnl, final String orderNo, String newPlatOrderNo, final String productId, final int orderType,
                                   final String credentials, final int quantity, final String vivoUserId, final PayCallback<NetResultBean> netCallback) {
        // Unlike the other requests, this one sends no dbtId or appId. It identifies the app by
        // package name and NetConfig group, and reports back through a PayCallback rather than a
        // NetCallback.
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---verifyOrder");
        final VerifyOrderIn jsonData = new VerifyOrderIn();
        jsonData.setChnl(chnl);
        jsonData.setOrderNo(orderNo);
        jsonData.setPlatOrderNo(newPlatOrderNo);
        jsonData.setQuantity(quantity);
        jsonData.setProductId(productId);
        jsonData.setOrderType(orderType);
        jsonData.setCredentials(credentials);
        jsonData.setPkgName(UserApp.curApp().getPackageName());
        jsonData.setGroup(NetConfig.getInstance().getGroup());
        jsonData.setUserId(vivoUserId);
        // Matching is by substring, so any channel containing "huawei" also sends the Huawei
        // client id from ConstantReader. A null or empty chnl skips this step.
        if(!TextUtils.isEmpty(chnl) && chnl.contains("huawei")) {
            jsonData.setClientId(ConstantReader.getPayConstant("HUAWEI_APP_ID","huawei_app_id", "HUAWEI_APP_ID"));
        }
        NetLogger.logDebug("PayModule-PayManagerCom", "verifyOrder params : " + jsonData);
        Context mContext = UserAppHelper.getInstance().getAppContext();
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses VerifyRetryNetUtil rather than RetryNetUtil, with the same 10 argument, on
                // the UI thread of the Activity cast just above.
                VerifyRetryNetUtil.getInstance().postWithRetry(jsonData, getBaseUrl(), "/PayServer/payAuth/OrderToVerify", new TypeToken<NetResultBean>() {
                        }.getType(), 10, netCallback);
            }
        });

    }

    /**
     * Reads the legacy preference "login_user_info". An empty value returns null, and any
     * decryption or Gson failure is swallowed and also returns null, so callers only need a null
     * check.
     */
    private static UserInfo getLoginUser(Activity activity) {
        String encryptUserInfo = PrefsStore.getInstance().getStringLegacy(activity, "login_user_info", "");
        if (!TextUtils.isEmpty(encryptUserInfo)){
            try {
                String decryptUserInfo = EncryptUtils.decrypt(encryptUserInfo, "REPLACE_WITH_KEY", "0000000000000000");
                return new Gson().fromJson(decryptUserInfo, UserInfo.class);
            }catch (Exception e){
                return null;
            }
        }
        return null;
    }

    /**
     * 申请退款
     *
     * @param productRecordNo 商品订单编号
     */
    public static void submitRefundFinish(final String productRecordNo, final NetCallback<NetResultBean> netCallback) {
        // Sent as a form parameter map through postRequest rather than as a JSON bean. It carries
        // orderNo, dbtId and deviceId but no appId.
        LogUtils.debug("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", productRecordNo);
        if (AppType.SDK.equals(UserAppHelper.getAppName())) {
            params.put("dbtId", UnionIdUtils.getId(UserApp.curApp()));
        } else {
            params.put("dbtId", UserAppHelper.getUmengAppKey());
        }
        params.put("deviceId", UserAppHelper.getDeviceId(false));
        NetUtil.postRequest(params, getBaseUrl(), "/PayServer/refund/finish", new TypeToken<NetResultBean>() {
        }.getType(), netCallback);
    }

    /**
     * 查询待补发的订单
     */
    public static void queryFixOrder(Context context, final NetCallback<PayQryFixOrderOut> netCallback) {
        // Needs an Activity context, because getUserId casts it. The request combines app id,
        // channel, package, version, device id and the stored user id so the server can find
        // pending orders for this install and user.
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---queryFixOrder");
        final PayQueryFixOrderIn jsonData = new PayQueryFixOrderIn();
        if(AppType.SDK.equals(UserAppHelper.getAppName())) {
            jsonData.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            jsonData.setDbtId(UserAppHelper.getUmengAppKey());
        }
        jsonData.setAppId(getAppId());
        jsonData.setChnl(UserAppHelper.getChannel());
        jsonData.setPkg(UserApp.curApp().getPackageName());
        jsonData.setAppVer(UserAppHelper.getVersionName(UserApp.curApp()));
        jsonData.setDeviceId(UserAppHelper.getDeviceId(false));
        jsonData.setUserId(GameIdProvider.getUserId(context));
        NetUtil.postJson(jsonData, getBaseUrl(), "/PayServer/pay/qryFixOrder.do",
                new TypeToken<PayQryFixOrderOut>() {
                }.getType(), netCallback);
    }

    public static void upPayStatus(final String orderNo, final String resultStatus,
                                    final String platOrderNo, String resMsg,
                                    String receipt, float amount, String currency,
                                   String orderType, int prodNum, final NetCallback<NetResultBean> netCallback) {
        // Reports the payment outcome with amount, currency, quantity and order type. Unlike
        // upSendStatus, no appId is set. payDate is the build-time epoch millis as a string.
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---upPayStatus");
        final PayUpResultIn jsonData = new PayUpResultIn();
        if(AppType.SDK.equals(UserAppHelper.getAppName())) {
            jsonData.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            jsonData.setDbtId(UserAppHelper.getUmengAppKey());
        }
        jsonData.setOrderNo(orderNo);
        jsonData.setPayStatus(resultStatus);
        jsonData.setPayDate(System.currentTimeMillis() + "");
        jsonData.setPlatOrderNo(platOrderNo);
        jsonData.setResMsg(resMsg);
        jsonData.setReceipt(receipt);
        jsonData.setAmount(amount);
        jsonData.setCurrency(currency);
        jsonData.setProdNum(prodNum);
        jsonData.setOrderType(orderType);

        // As in upSendStatus, the post goes through RetryNetUtil on the UI thread, so the app
        // context must be an Activity.
        Context mContext = UserAppHelper.getInstance().getAppContext();
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetryNetUtil.getInstance().postWithRetry(jsonData, getBaseUrl(), "/PayServer/pay/upPayResultNew.do",
                        new TypeToken<NetResultBean>() {
                        }.getType(), 10, netCallback);
            }
        });
    }

    /**
     * Reverses the text, passes it to EncryptUtils.decryptToBytes, and decodes the bytes as UTF-8.
     * Any exception, including a null input, yields null instead of throwing.
     */
    public static String decrypt(String text) {
        try {
            return new String(EncryptUtils.decryptToBytes(DisplayUtil.reverseString(text)), "UTF-8");
        }catch(Exception e) {
            return null;
        }
    }
    /**
     * 查询可退款的商品列表
     */
    public static void queryRefundProduct(Context context, final NetCallback<PayQryRefundProductOut> netCallback) {
        // Same form-post style as submitRefundFinish, but without orderNo. Only dbtId and deviceId
        // select which refundable products are listed.
        LogUtils.debug("PayModule-PayManagerCom", "COMPayUtil---queryRefundProduct");
        Map<String, String> params = new HashMap<>();
        if (AppType.SDK.equals(UserAppHelper.getAppName())) {
            params.put("dbtId", UnionIdUtils.getId(UserApp.curApp()));
        } else {
            params.put("dbtId", UserAppHelper.getUmengAppKey());
        }
        params.put("deviceId", UserAppHelper.getDeviceId(false));
        NetUtil.postRequest(params, getBaseUrl(), "/PayServer/refund/orderList", new TypeToken<PayQryRefundProductOut>() {
        }.getType(),
                netCallback);
    }

    /**
     * 创建订单，获取订单信息
     * @param mContext 上下文
     * @param prodId 产品id
     * @param prodName 产品名称
     * @param payChnl 支付渠道
     * @param bizInfo 业务信息
     */
    public static void newOrderWithBizInfo(Context mContext, String prodId, String prodName, String body, float amount,
                                           String payChnl, String ext2, String bizInfo, final NetCallback<PayNewOrderOut> netCallback) {
        // Fills the order bean with app, device, locale, channel and ad identifiers, plus the
        // product fields. mContext is used for the user id, so it must be an Activity, and for the
        // AppsFlyer id.
        PayNewOrderIn jsonData = new PayNewOrderIn();
        if (AppType.SDK.equals(UserAppHelper.getAppName())) {
            jsonData.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            jsonData.setDbtId(UserAppHelper.getUmengAppKey());
        }
        jsonData.setGameId(getAppId());
        jsonData.setAppVer(UserAppHelper.getVersionName(UserApp.curApp()));
        jsonData.setPkg(UserApp.curApp().getPackageName());
        jsonData.setChnl(UserAppHelper.getChannel());
        jsonData.setModel(UserAppHelper.getDeviceModel());
        jsonData.setOsVer(Build.VERSION.SDK_INT + "");
        jsonData.setDeviceId(UserAppHelper.getDeviceId(false));
        jsonData.setUserId(GameIdProvider.getUserId(mContext));
        jsonData.setLang(LocaleUtils.getInstance().getLanguageCode(UserApp.curApp()));
        jsonData.setProdId(prodId);
        jsonData.setProdName(prodName);
        jsonData.setBody(body);
        jsonData.setAmount(amount);
        jsonData.setPayChnl(payChnl);
        jsonData.setInstVer(OnlineConfig.getInstallVersion(UserApp.curApp()));
        jsonData.setAndroidId(UserAppHelper.getAndroidId());
        jsonData.setExt1(PayManager.getPlatKeyStatic());
        jsonData.setExt2(ext2);
        jsonData.setChnlFlag(ChannelUtil.getInstance().getChannelFlag());
        jsonData.setChnlCountry(ChannelUtil.getInstance().getCountry());
        jsonData.setChnlAb(ChannelUtil.getInstance().getChannelId());
        jsonData.setChnlAzb(ChannelUtil.getInstance().getAdChannelIdText());
        jsonData.setGaid(AppInfoProvider.getInstance().getAppInfo());
        jsonData.setAfid(UnionIdUtils.getAppsflyId(mContext));
        jsonData.setOaid(DevicesUtils.getDeviceToken());
        jsonData.setAdid(DisplayUtil.getAdAppId());
        jsonData.setChnl2Flag(ChannelUtil.getInstance().getStoredChannel2());
        NetLogger.logDebug("PayModule-PayManagerCom", "businessInfo : " + bizInfo);

        try {
            // URLEncoder.encode throws NullPointerException on a null bizInfo. The catch prints
            // the trace and leaves bizInfo unset instead of aborting order creation.
            jsonData.setBizInfo(URLEncoder.encode(bizInfo, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //把游戏信息放入ext3一并上报
        try {
            // Game context goes into ext3 as a JSON object with four keys. Missing names become
            // "", and modelLevel is stringified. The JSON is then URL-encoded, so a quote becomes
            // %22, a colon %3A and braces %7B and %7D. Key order follows HashMap and is not fixed.
            // A failure here only loses ext3.
            Map<String, String> gameExtItem = new HashMap<>();
            gameExtItem.put("mainGameName", TextUtils.isEmpty(EventFilter.getInstance().getMainGameName()) ? "" : EventFilter.getInstance().getMainGameName());
            gameExtItem.put("gameName", TextUtils.isEmpty(EventFilter.getInstance().getGameName()) ? "" : EventFilter.getInstance().getGameName());
            gameExtItem.put("modelName", TextUtils.isEmpty(EventFilter.getInstance().getModeName()) ? "" : EventFilter.getInstance().getModeName());
            gameExtItem.put("modelLevel", String.valueOf(EventFilter.getInstance().getModeLevel()));
            Gson gson = new Gson();
            jsonData.setExt3(URLEncoder.encode(gson.toJson(gameExtItem), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetLogger.logDebug("PayModule-PayManagerCom", "newOrder params : " + jsonData);
        // Uses postWithVersion instead of postJson, passing the literals "2.2" and "apiVer" along
        // to the v2 newOrder endpoint. Changing either changes what that helper sends.
        NetUtil.postWithVersion(jsonData, getBaseUrl(), "/PayServer/pay/v2/newOrder.do",
                new TypeToken<PayNewOrderOut>() {
                }.getType(), "2.2", "apiVer", netCallback);
    }

    /**
     * Decodes a fixed string through decrypt. If decoding fails, the result is null, and that null
     * is logged and passed on as the base URL.
     */
    public static String getTestBaseUrl() {
        String baseUrl = GameIdProvider.decrypt("1YDN4ojbj5SbvNmL0NXZi9GZldnL5F2dlRXYn9yL6MHc0RHa");
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---getTestBaseUrl:" + baseUrl);
        return baseUrl;
    }


    /**
     * Reports this install as a test device to an endpoint on the test base URL, not the pay URL.
     * It sends dbtId, device id, version, package and OAID as a bean through postRequest.
     */
    public static void reportTestDevice(final NetCallback<NetResultBean> netCallback) {
        TestDeviceRequest request = new TestDeviceRequest();
        if (AppType.SDK.equals(UserAppHelper.getAppName())) {
            request.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            request.setDbtId(UserAppHelper.getUmengAppKey());
        }
        request.setDeviceId(UserAppHelper.getDeviceId(false));
        request.setAppVer(UserAppHelper.getVersionName(UserApp.curApp()));
        request.setPkg(UserApp.curApp().getPackageName());
        request.setOaid(DevicesUtils.getDeviceToken());
        NetUtil.postRequest(request, getTestBaseUrl(), "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew", new TypeToken<PayQryStatusOut>() {
                }.getType(),
                netCallback);
    }

    /**
     * 查询订单状态
     * @param orderNos 待查询的id
     */
    public static void qryPayStatus(final String orderNos, final NetCallback<PayQryStatusOut> netCallback) {
        // orderNos is sent as one string exactly as given. Any separator between several order
        // numbers is the caller's responsibility.
        NetLogger.logDebug("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
        PayQryStatusIn jsonData = new PayQryStatusIn();
        if(AppType.SDK.equals(UserAppHelper.getAppName())) {
            jsonData.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            jsonData.setDbtId(UserAppHelper.getUmengAppKey());
        }
        jsonData.setAppId(getAppId());
        jsonData.setOrderNos(orderNos);
        NetUtil.postJson(jsonData, getBaseUrl(), "/PayServer/pay/qryOrderStatus.do",
                new TypeToken<PayQryStatusOut>() {}.getType(), netCallback);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. So an app with no game id sends "0",
     * while one with game id "1234" sends "1234".
     */
    public static String getAppId() {
        String appId = DisplayUtil.getGameId(UserApp.curApp());
        return TextUtils.isEmpty(appId) ? "0" : appId;
    }


}
