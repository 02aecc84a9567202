/*
 * Relays host-side events to the game layer. Each overridden hook from BaseCallbackHandler packs
 * its arguments into a payload and hands it, with a fixed event-name string, to the GameHostHelper
 * that ActManager currently holds. Most hooks build a fresh HashMap keyed by short names such as
 * code, msg, state or result, then call sendMapCallback. Hooks that already receive a list of
 * string maps pass it on through sendListCallback without repacking. The class keeps no per-event
 * state; its only field is the lazily created singleton, and the two static send helpers look up
 * the host helper again on every call, so ActManager must hold a GameHostHelper before any event
 * arrives.
 */
package app.callback;

import com.common.common.act.v2.ActManager;
import com.common.game.GameHostHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * logDebug and logServer are inherited from BaseCallbackHandler. The event-name strings below are
 * what the game actually receives. Renaming a Java method here does not change what is sent, but
 * editing a string literal does.
 */
public class CallbackHandler extends BaseCallbackHandler {
    /**
     * Declared volatile so that a thread reading a non-null reference in the unlocked first check
     * of getInstance also sees the fully constructed object; without it the double-checked pattern
     * could publish a partly built instance.
     */
    private static volatile CallbackHandler instance;

    /**
     * Private, so getInstance is the only way to obtain a handler.
     */
    private CallbackHandler() { }

    /**
     * Double-checked lazy creation. The outer null test skips locking once the instance exists.
     * The inner test, under the class lock, stops two threads that both saw null from each
     * building one. The first call constructs the handler and every later call returns that same
     * reference.
     */
    public static CallbackHandler getInstance() {
        if (instance == null) {
            synchronized (CallbackHandler.class) {
                if (instance == null) {
                    instance = new CallbackHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the host helper from the ActManager singleton on each call and casts it to
     * GameHostHelper. A helper of another type makes the cast throw ClassCastException, and a null
     * helper makes the method call throw NullPointerException, so nothing is delivered in either
     * case. The map is passed along as given, which is why every hook builds a new one per event.
     */
    public static void sendMapCallback(String cbType, HashMap<String, Object> param) {
        ((GameHostHelper) ActManager.getInstance().getHostHelper()).commonCallbackByMap(cbType, param);
    }

    /**
     * Same lookup and cast as sendMapCallback, for events whose payload is already a list of
     * string-to-string maps. The list reference is forwarded untouched, null or empty included.
     */
    public static void sendListCallback(String cbType, List<Map<String, String>> param) {
        ((GameHostHelper) ActManager.getInstance().getHostHelper()).commonCallbackByList(cbType, param);
    }

    @Override
    public void onGameLogin(int iAccountType, String pExtraInfo) {
        // iAccountType is sent under "code", boxed to Integer, and pExtraInfo under "userInfo".
        // For example, (2, "abc") yields loginCallback with {code=2, userInfo=abc}.
        logDebug("游戏登入回调, code:" + iAccountType + ",userInfo:" + pExtraInfo);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iAccountType);
        param.put("userInfo", pExtraInfo);
        sendMapCallback("loginCallback", param);
    }

    // Only logged, not forwarded to the game.
    @Override
    public void onPayFinish(String orderId, String registry, String orderNumber, String receipt, long expireDate, String jsonInfo) {
        // Only expireDate reaches the log. orderId, receipt and jsonInfo are neither logged nor
        // sent.
        logServer("Pay finishDate:" + expireDate);
    }

    @Override
    @Deprecated
    public void onVideoShow(int iFlags) {
        logDebug("视频展示回调, videoFlag:" + iFlags);

        HashMap<String, Object> param = new HashMap<>();
        param.put("videoFlag", iFlags);
        // actionTime is the wall-clock time in milliseconds at the moment this handler runs, not a
        // time supplied by the caller. The method is deprecated but still sends videoShow.
        param.put("actionTime", System.currentTimeMillis());
        sendMapCallback("videoShow", param);
    }

    @Override
    public void onVideoFinished(int iFlags) {
        // Delegates with callbackType fixed at 1. For example, onVideoFinished(3) sends afterVideo
        // with {videoFlag=3, result=1} and no actionTime.
        notifyAfterVideo(iFlags, 1);
    }

    @Override
    public void onAigcAsk(String pStrategy, String pResult) {
        logDebug("aigcAskCallback---code:" + pStrategy + ",msg:" + pResult);

        HashMap<String, Object> param = new HashMap<>();
        // pStrategy goes under "code" and pResult under "msg", both as strings. The exchange-code
        // and redeem hooks use the same two-key shape.
        param.put("code", pStrategy);
        param.put("msg", pResult);
        sendMapCallback("aigcAskCallback", param);
    }

    @Override
    public void onCreateQrCode(String pPath) {
        logDebug("获取二维码的回调, path:" + pPath);

        HashMap<String, Object> param = new HashMap<>();
        param.put("path", pPath);
        // The event name is sent exactly as written, with its own casing. Changing that casing
        // changes which event the game gets.
        sendMapCallback("createQRcodeCallback", param);
    }

    @Override
    public void onSetVideoButtonStatus(int iStatus) {
        logDebug("设置激励视频按钮状态, status:" + iStatus);

        HashMap<String, Object> param = new HashMap<>();
        param.put("status", iStatus);
        sendMapCallback("setVideoButtonStatus", param);
    }

    @Override
    public void onStartRestoreStatic(List<Map<String, String>> contentList) {
        // No logging and no repacking: the list from the host is itself the payload.
        sendListCallback("startRestoreStaticCallback", contentList);
    }

    @Override
    public void onExchangeCodeVerify(String pStrategy, String pResult) {
        logDebug("exchangeCodeVerifyCallback---code:" + pStrategy + ",msg:" + pResult);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", pStrategy);
        param.put("msg", pResult);
        sendMapCallback("exchangeCodeVerifyCallback", param);
    }

    @Override
    public void onExchangeCodeConfirm(String pStrategy, String pResult) {
        logDebug("exchangeCodeConfirmCallback---code:" + pStrategy + ",msg:" + pResult);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", pStrategy);
        param.put("msg", pResult);
        sendMapCallback("exchangeCodeConfirmCallback", param);
    }

    @Override
    public void onAdEcpm(int iMediationType, double lfValue) {
        // iMediationType is boxed to Integer under "adzType", the same key onAdsClick uses.
        // lfValue becomes a Double under "ecpm". The event name starts with a capital A, unlike
        // most names here.
        logDebug("adECPMCallBack, adzType:" + iMediationType + " ecpm:" + lfValue);

        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", iMediationType);
        param.put("ecpm", lfValue);
        sendMapCallback("AdECPMCallBack", param);
    }

    @Override
    public void onGetRefundProduct(List<Map<String, String>> contentList) {
        sendListCallback("getRefundProductCallback", contentList);
    }

    @Override
    public void onAppEnterForeground() {
        // An empty map, not null, is sent, so the receiver always gets a payload object. A new map
        // is made per call, so no state carries over between events.
        sendMapCallback("onAppEnterForeground", new HashMap<String, Object>());
    }

    @Override
    public void onAppEnterBackground() {
        sendMapCallback("onAppEnterBackground", new HashMap<String, Object>());
    }

    @Override
    public void onLocation(int iStatus, String pCountry, String pCounty, String pCity, String pRegion, double lfLatitude, double lfLongitude) {
        // pCounty is sent under "state" and pRegion under "subLocality", matching the labels in
        // the log line. Latitude and longitude go out as Double. For example, (0, "X", "Y", "Z",
        // "W", 1.5, 2.5) sends {code=0, country=X, state=Y, city=Z, subLocality=W, lat=1.5,
        // lng=2.5}.
        logDebug("locationCallback, code:" + iStatus + ",country:" + pCountry + ",state:" + pCounty + ",city:" + pCity + ",subLocality:" + pRegion + ",lat:" + lfLatitude + ",lng:" + lfLongitude);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("country", pCountry);
        param.put("state", pCounty);
        param.put("city", pCity);
        param.put("subLocality", pRegion);
        param.put("lat", lfLatitude);
        param.put("lng", lfLongitude);
        sendMapCallback("locationCallback", param);
    }

    @Override
    public void onLocationByIp(String iCode, String pJsonString) {
        // Unlike onLocation, this code is a String, so the receiver finds a string rather than an
        // Integer under "code" for this event.
        logDebug("locationByIpCallback---code:" + iCode + ",msg:" + pJsonString);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iCode);
        param.put("msg", pJsonString);
        sendMapCallback("locationByIpCallback", param);
    }

    @Override
    public void onAfterShareApp(int iStatus) {
        // iStatus is sent under "platType", with no log line.
        HashMap<String, Object> param = new HashMap<>();
        param.put("platType", iStatus);
        sendMapCallback("afterShareApp", param);
    }

    @Override
    public void onAppRated() {
        logDebug("好评回调了");
        sendMapCallback("afterShareApp", new HashMap<String, Object>());
    }

    @Override
    public void onPlatSucceed(String requestID, String registryID) {
        // requestID is sent as "orderId" and registryID as "json". Like the other payment and
        // server-login hooks, it logs through logServer rather than logDebug.
        logServer("platSucceedCallback, orderId:" + requestID + ",json:" + registryID);

        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", requestID);
        param.put("json", registryID);
        sendMapCallback("platSucceedCallback", param);
    }

    @Override
    public void onGetQryGivenGift(List<Map<String, String>> contentList) {
        // Forwarded as-is through sendListCallback, without logging.
        sendListCallback("getQryGivenGiftCallback", contentList);
    }

    @Override
    public void onLoginGetUserInfo(String userInfoJson) {
        logDebug("loginGetUserInfoCallback---userInfo:" + userInfoJson);

        HashMap<String, Object> param = new HashMap<>();
        param.put("userInfo", userInfoJson);
        sendMapCallback("loginGetUserInfoCallback", param);
    }

    @Override
    public void onRedeemGetAllInfo(String iStatus, String pMessage) {
        // iStatus is a String here. The payload has the same {code, msg} shape as the other redeem
        // hooks.
        logDebug("redeemGetAllInfoCallback---code:" + iStatus + ",msg:" + pMessage);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("msg", pMessage);
        sendMapCallback("redeemGetAllInfoCallback", param);
    }

    @Override
    public void onRanklistAddRankData(int iStatus, String pMessage) {
        // Ranklist hooks send an Integer "code" plus the raw result string under "result". Nothing
        // is parsed here.
        logDebug("ranklistAddRankDataCallback, code:" + iStatus + ",result:" + pMessage);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("result", pMessage);
        sendMapCallback("ranklistAddRankDataCallback", param);
    }

    @Override
    public void onGameServiceGetUserInfo(int iStatus, String pMessage) {
        // pMessage is sent under "userInfo" rather than "msg" or "result".
        logDebug("gameServiceGetUserInfoCallback---code:" + iStatus + ",userInfo:" + pMessage);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("userInfo", pMessage);
        sendMapCallback("gameServiceGetUserInfoCallback", param);
    }

    @Override
    public void onRanklistQueryRank(int iStatus, String pResult) {
        logDebug("ranklistQueryRankCallback, code:" + iStatus + ",result:" + pResult);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("result", pResult);
        sendMapCallback("ranklistQueryRankCallback", param);
    }

    @Override
    public void onRedeemGetCode(String iStatus, String pMessage) {
        logDebug("redeemGetCodeCallback---code:" + iStatus + ",msg:" + pMessage);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("msg", pMessage);
        sendMapCallback("redeemGetCodeCallback", param);
    }

    @Override
    public void onRanklistQueryUserRankList(int iStatus, String pResult) {
        logDebug("ranklistQueryUserRankListCallback, code:" + iStatus + ",result:" + pResult);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("result", pResult);
        sendMapCallback("ranklistQueryUserRankListCallback", param);
    }

    @Override
    public void onServerLoginGetData(int iActionType, String pKey, String pValue) {
        // Only the event name is logged. iActionType goes under "code", and pKey and pValue are
        // sent under "key" and "value" without being logged.
        logServer("serverLoginGetDataCallBack");

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iActionType);
        param.put("key", pKey);
        param.put("value", pValue);
        sendMapCallback("serverLoginGetDataCallBack", param);
    }

    @Override
    public void onShowInterstitialResult(int iStatus) {
        logDebug("插屏广告展示回调 showInterstitialResultCallback---result:" + iStatus);

        HashMap<String, Object> param = new HashMap<>();
        param.put("result", iStatus);
        // actionTime is stamped from the clock when this handler runs, as in onVideoShow.
        param.put("actionTime", System.currentTimeMillis());
        sendMapCallback("showInterstitialResult", param);
    }

    @Override
    public void onServerNoUiLoginUnBind(String pStatus) {
        logServer("serverNoUiLoginUnBindCallBack");
        // pStatus goes under "state", the key the no-UI login hooks in this class share.
        HashMap<String, Object> param = new HashMap<>();
        param.put("state", pStatus);
        sendMapCallback("serverNoUiLoginUnBindCallBack", param);
    }

    @Override
    public void onServerNoUiLoginTokenInvalid() {
        logServer("serverNoUiLoginTokenInvalidCallBack");
        sendMapCallback("serverNoUiLoginTokenInvalidCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onOnlineIsoCountryCode(String pStatus) {
        // Sent without logging. The event name starts with a capital O and must stay as written.
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", pStatus);
        sendMapCallback("OnlineIsoCountryCodeCallback", param);
    }

    @Override
    public void onRedeemOffCode(String iStatus, String pMessage) {
        logDebug("redeemOffCodeCallback---code:" + iStatus + ",msg:" + pMessage);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("msg", pMessage);
        sendMapCallback("redeemOffCodeCallback", param);
    }

    @Override
    public void onNotifyScreenSizeChanged(int screenWidth, int screenHeight) {
        // Sent without logging. Width and height arrive boxed as Integer.
        HashMap<String, Object> param = new HashMap<>();
        param.put("width", screenWidth);
        param.put("height", screenHeight);
        sendMapCallback("notifyScreenSizeChanged", param);
    }

    @Override
    public void onDownloadGoogleAssetSchedule(String pName, long iTotalSize, long iDownloadSize) {
        logDebug("downloadGoogleAssetScheduleCallBack");

        // The sizes go out raw as Long and no ratio is computed. For example, totalSize=200 and
        // downloadSize=50 reach the game as those two numbers.
        HashMap<String, Object> param = new HashMap<>();
        param.put("moduleName", pName);
        param.put("totalSize", iTotalSize);
        param.put("downloadSize", iDownloadSize);
        sendMapCallback("downloadGoogleAssetScheduleCallBack", param);
    }

    @Override
    public void onStatusResult(int iFlag, int iStatus, String pMsg) {}

    @Override
    public void onRanklistQueryRankList(int iStatus, String pResult) {
        logDebug("ranklistQueryRankListCallback, code:" + iStatus + ",result:" + pResult);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("result", pResult);
        sendMapCallback("ranklistQueryRankListCallback", param);
    }

    @Override
    public void onServerLoginStateInvalid() {
        logServer("serverLoginResultCallBack");
        sendMapCallback("serverLoginStateInvalidCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onServerLoginUploadData(int iActionType, String pKey) {
        logServer("serverLoginUploadDataCallBack");

        // iActionType goes under "code" and pKey under "key". No value field is sent, unlike
        // serverLoginGetDataCallBack.
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iActionType);
        param.put("key", pKey);
        sendMapCallback("serverLoginUploadDataCallBack", param);
    }

    @Override
    public void onCheckThirdSensitiveInfo(String status) {
        logDebug("checkThirdSensitiveInfoCallback---result:" + status);

        HashMap<String, Object> param = new HashMap<>();
        param.put("result", status);
        sendMapCallback("checkThirdSensitiveInfoCallback", param);
    }

    @Override
    public void onLoginGetUserData(int iActionType, String pKey, String pValue) {
        logDebug("loginGetUserDataCallback, code:" + iActionType + ",key:" + pKey + ",info:" + pValue);

        // pValue is sent under "info", not "value" as in onServerLoginGetData.
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iActionType);
        param.put("key", pKey);
        param.put("info", pValue);
        sendMapCallback("loginGetUserDataCallback", param);
    }

    @Override
    public void onInitWatchConnect(int iStatus) {
        // The watch hooks log only a fixed tag, never their payload. iStatus goes under "state".
        logDebug("initWatchConnect");

        HashMap<String, Object> param = new HashMap<>();
        param.put("state", iStatus);
        sendMapCallback("initWatchConnectCallBack", param);
    }

    @Override
    public void onReceiveFileFromWatch(String filePath) {
        logDebug("receiveFileFromWatchCallBack");

        // The event sent is receiveDataFromWatchOnFileCallback, which differs from both the log
        // tag and the method name.
        HashMap<String, Object> param = new HashMap<>();
        param.put("filePath", filePath);
        sendMapCallback("receiveDataFromWatchOnFileCallback", param);
    }

    @Override
    public void onLoginUploadUserData(int iStatus, String pResult) {
        logDebug("loginUploadUserDataCallback, code:" + iStatus + ",key:" + pResult);

        // pResult is sent under "key", and the log labels it "key" too.
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("key", pResult);
        sendMapCallback("loginUploadUserDataCallback", param);
    }

    @Override
    public void onServerNoUiLogin(String pState) {
        logServer("serverNoUiLoginCallBack");

        HashMap<String, Object> param = new HashMap<>();
        param.put("state", pState);
        sendMapCallback("serverNoUiLoginCallBack", param);
    }

    @Override
    public void onGetSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logServer("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);

        // The keys reuse the parameter names as written, including "iStatue". expiresDate stays a
        // string and is not parsed.
        HashMap<String, Object> param = new HashMap<>();
        param.put("pProductID", pProductID);
        param.put("iStatue", iStatue);
        param.put("expiresDate", expiresDate);
        sendMapCallback("getSubscriptionResultCallBack", param);
    }

    @Override
    public void onAdsClick(int iType) {
        logDebug("onAdsClick---adzType: " + iType);

        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", iType);
        sendMapCallback("adsClickCallback", param);
    }

    @Override
    public void onServerNoUiUploadCustomServerData(String pState, String pRequestId) {
        logServer("serverNoUiUploadCustomServerDataCallBack");

        // pRequestId travels under "key".
        HashMap<String, Object> param = new HashMap<>();
        param.put("state", pState);
        param.put("key", pRequestId);
        sendMapCallback("serverNoUiUploadCustomServerDataCallBack", param);
    }

    @Override
    public void onServerLoginUserOver() {
        logServer("serverLoginUserOverCallBack");
        sendMapCallback("serverLoginUserOverCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onCopy2SystemDcim(int iStatus) {
        // No log line. The event name uses uppercase DCIM.
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", iStatus);
        sendMapCallback("copy2SystemDCIMCallback", param);
    }

    @Override
    public void onServerLoginUserCenterClose() {
        logServer("serverLoginUserCenterCloseCallBack");
        sendMapCallback("serverLoginUserCenterCloseCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onServerNoUiGetCustomServerData(String pState, String pFamilySource, String pId) {
        logServer("serverNoUiGetCustomServerDataCallBack");

        // pFamilySource is sent as "key" and pId as "info", the same key/info pair that
        // loginGetUserDataCallback uses.
        HashMap<String, Object> param = new HashMap<>();
        param.put("state", pState);
        param.put("key", pFamilySource);
        param.put("info", pId);
        sendMapCallback("serverNoUiGetCustomServerDataCallBack", param);
    }

    @Override
    public void onServerNoUiLoginBind(String pStatus) {
        logServer("serverNoUiLoginBindCallBack");

        HashMap<String, Object> param = new HashMap<>();
        param.put("state", pStatus);
        sendMapCallback("serverNoUiLoginBindCallBack", param);
    }

    /**
     * pFilename goes under "msg", pNumber under "key" and pContent under "value".
     * onUploadFenriRex uses the same first three keys for its matching arguments.
     */
    @Override
    public void onPullFenriRex(int uStatus, String pFilename, String pNumber, String pContent) {
        logDebug("pullFenriRexCallback");

        HashMap<String, Object> param = new HashMap<>();
        // uStatus is boxed to Integer under "code".
        param.put("code", uStatus);
        param.put("msg", pFilename);
        param.put("key", pNumber);
        param.put("value", pContent);
        sendMapCallback("pullFenriRexCallback", param);
    }

    @Override
    public void onServerNoUiLoginAccountExit() {
        logServer("serverNoUiLoginAccountExitCallBack");
        sendMapCallback("serverNoUiLoginAccountExitCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onRedeemVerifyCode(String iStatus, String pMessage) {
        logDebug("redeemVerifyCodeCallback---code:" + iStatus + ",msg:" + pMessage);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("msg", pMessage);
        sendMapCallback("redeemVerifyCodeCallback", param);
    }

    @Override
    public void onDownloadGoogleAssetFail(String pModuleName, int iErrorCode) {
        logDebug("downloadGoogleAssetFailCallBack");

        // iErrorCode goes out as Integer under "errorCode". "moduleName" is the one key shared by
        // the schedule, fail and success download events.
        HashMap<String, Object> param = new HashMap<>();
        param.put("moduleName", pModuleName);
        param.put("errorCode", iErrorCode);
        sendMapCallback("downloadGoogleAssetFailCallBack", param);
    }

    @Override
    public void onServerFileSelector(String pPath) {
        logDebug("serverFileSelectorCallBack");

        HashMap<String, Object> param = new HashMap<>();
        param.put("path", pPath);
        sendMapCallback("serverFileSelectorCallBack", param);
    }

    @Override
    public void onCheckTestMode(String state) {
        logDebug("checkTestModeCallback---code:" + state);

        HashMap<String, Object> param = new HashMap<>();
        param.put("code", state);
        sendMapCallback("checkTestModeCallback", param);
    }

    @Override
    public void onGetFailedOrdersByPlat(List<Map<String, String>> contentList) {
        // List forwarded unchanged and without logging.
        sendListCallback("getFailedOrdersByPlatCallback", contentList);
    }

    @Override
    @Deprecated
    public void onNeedCertification(int status) {
        // Deprecated but still sends. "result" is also the key for certificationCallback and
        // checkCertificationedCallback.
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", status);
        sendMapCallback("needCertificationCallback", param);
    }

    @Override
    public void onServerLoginStateExit() {
        logServer("serverLoginStateExitCallBack");
        sendMapCallback("serverLoginStateExitCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onCancelFileToWatchCancel(int status) {
        logDebug("cancelFileToWatchCancelResultCallBack");

        // status is sent under "code".
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", status);
        sendMapCallback("cancelFileToWatchCancelResultCallBack", param);
    }

    @Override
    public void onReceiveMessageConnectState(int iStatus) {
        logDebug("receiveMessageConnectStateCallBack");

        // iStatus goes under "state", but the event sent is receiveDataFromWatchOnConnectCallback
        // rather than a name matching the method.
        HashMap<String, Object> param = new HashMap<>();
        param.put("state", iStatus);
        sendMapCallback("receiveDataFromWatchOnConnectCallback", param);
    }

    @Override
    public void onVideoPlayedAt(int result, long timestamp) {
        // Delegates with callbackType 0 and the caller's timestamp. It sends the same afterVideo
        // event as onVideoFinished, but with result=0 and an actionTime. For example,
        // onVideoPlayedAt(2, 5000L) sends {videoFlag=2, result=0, actionTime=5000}.
        notifyVideoPlayedWithTime(result, 0, timestamp);
    }

    @Override
    public void onQuerySendFileToWatchProgress(long fileSize) {
        logDebug("querySendFileToWatchProgress");

        // fileSize is sent under "progress" as a Long.
        HashMap<String, Object> param = new HashMap<>();
        param.put("progress", fileSize);
        sendMapCallback("querySendFileToWatchProgress", param);
    }

    @Override
    public void onCheckCertificationed(int status) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", status);
        sendMapCallback("checkCertificationedCallback", param);
    }

    @Override
    public void onSendFileToWatchResult(int status) {
        logDebug("sendFileToWatchSendResultCallBack");

        // The event sent is sendFileToWatchOnSendResultCallBack, which differs from the log tag.
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", status);
        sendMapCallback("sendFileToWatchOnSendResultCallBack", param);
    }

    @Override
    public void onServerNoUiLogout(String pState) {
        logServer("serverNoUiLogoutCallBack");

        HashMap<String, Object> param = new HashMap<>();
        param.put("state", pState);
        sendMapCallback("serverNoUiLogoutCallBack", param);
    }

    @Override
    public void onShowPhotoCameraAuthorization(int status, int userType) {
        logDebug("图片相册和拍照获取成功的回调, type:" + status + "result:" + userType);

        // status is sent as "type" and userType as "result". The log line labels them the same
        // way.
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", status);
        param.put("result", userType);
        sendMapCallback("showPhotoCameraAuthorizationCallback", param);
    }

    @Override
    public void onPayFailed(String payCustomData, String receiptSignature) {
        logServer("payFailedCallback, orderId:" + payCustomData + ",erroMsg:" + receiptSignature);

        // payCustomData is sent as "orderId" and receiptSignature as "msg", matching the labels in
        // the logServer line.
        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", payCustomData);
        param.put("msg", receiptSignature);
        sendMapCallback("payFailedCallback", param);
    }

    @Override
    public void onShowGdprInApp(int status, int subStatus, String content) {
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onSendMessageToWatchResult(int status) {
        logDebug("sendMessageToWatchSendResultCallBack");

        // The event sent is sendMessageToWatchOnSendResultCallBack, which differs from the log
        // tag.
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", status);
        sendMapCallback("sendMessageToWatchOnSendResultCallBack", param);
    }

    @Override
    public void onStartNewOrder(String payCustomData) {
        logServer("startNewOrderCallback, orderId:" + payCustomData);

        // The single argument is forwarded under "orderId".
        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", payCustomData);
        sendMapCallback("startNewOrderCallback", param);
    }

    @Override
    public void onShowInterstitialClose() {
        logDebug("插屏广告关闭回调 showInterstitialCloseCallback");
        // An empty map marks the close. No detail is passed.
        sendMapCallback("showInterstitialClose", new HashMap<String, Object>());
    }

    @Override
    public void onDownloadGoogleAssetSuccess(String pName, String path) {
        logDebug("downloadGoogleAssetSuccessCallBack");

        // path is sent under "assetPath" next to "moduleName", completing the three download
        // events.
        HashMap<String, Object> param = new HashMap<>();
        param.put("moduleName", pName);
        param.put("assetPath", path);
        sendMapCallback("downloadGoogleAssetSuccessCallBack", param);
    }

    @Override
    public void onUploadFenriRex(int uStatus, String pFilename, String pNumber) {
        logDebug("uploadFenriRexCallback");

        // Same code/msg/key mapping as onPullFenriRex, with no "value" entry.
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", uStatus);
        param.put("msg", pFilename);
        param.put("key", pNumber);
        sendMapCallback("uploadFenriRexCallback", param);
    }

    @Override
    public void onLoginAppServer(int iStatus, String pUniquePid) {
        logDebug("loginAppServerCallback, code:" + iStatus + ",userInfo:" + pUniquePid);

        // pUniquePid is sent under "userInfo", like the login hooks above.
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iStatus);
        param.put("userInfo", pUniquePid);
        sendMapCallback("loginAppServerCallback", param);
    }

    @Override
    public void onDataResult(String pJsonString, String cPath, String metaMsg, long dismissClickPos) {}

    @Override
    public void onGetFixOrdersByPlat(List<Map<String, String>> contentList) {
        // List forwarded unchanged and without logging.
        sendListCallback("getFixOrdersByPlatCallback", contentList);
    }

    @Override
    public void onServerNoUiLoginUpdatePhoneMail(String pStatus) {
        logServer("serverNoUiLoginUpdatePhoneMailCallBack");

        HashMap<String, Object> param = new HashMap<>();
        param.put("state", pStatus);
        sendMapCallback("serverNoUiLoginUpdatePhoneMailCallBack", param);
    }

    @Override
    public void onCameraAlbumPermission(boolean checkValue) {
        logDebug("图片相册和拍照获取成功的回调, permission:" + checkValue);

        // checkValue goes out boxed as Boolean under "permission".
        HashMap<String, Object> param = new HashMap<>();
        param.put("permission", checkValue);
        sendMapCallback("cameraAlbumPermissionCallback", param);
    }

    @Override
    public void onCertification(int status) {
        // No log line. status goes under "result".
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", status);
        sendMapCallback("certificationCallback", param);
    }

    @Override
    public void onServerLoginResult(int iStatus) {
        logServer("serverLoginResultCallBack---type:" + iStatus);

        // iStatus is sent under "type", not "code".
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", iStatus);
        sendMapCallback("serverLoginResultCallBack", param);
    }

    @Override
    public void onReceiveMessageFromWatch(String message) {
        logDebug("receiveMessageFromWatchCallBack");

        // The message goes under "msg", and the event sent is
        // receiveDataFromWatchOnMessageCallBack.
        HashMap<String, Object> param = new HashMap<>();
        param.put("msg", message);
        sendMapCallback("receiveDataFromWatchOnMessageCallBack", param);
    }

    /**
     * Builds {videoFlag, result} with no actionTime and sends afterVideo. onVideoFinished calls it
     * with result 1. Being public, it can also be called directly with any result value.
     */
    public void notifyAfterVideo(int videoFlag, int callbackType) {
        logDebug("视频播放回调, videoFlag:" + videoFlag + ",result:" + callbackType);

        HashMap<String, Object> param = new HashMap<>();
        param.put("videoFlag", videoFlag);
        param.put("result", callbackType);
        sendMapCallback("afterVideo", param);
    }

    /**
     * Same afterVideo event as notifyAfterVideo, plus actionTime taken from the caller rather than
     * the clock. The log line leaves the timestamp out.
     */
    public void notifyVideoPlayedWithTime(int videoFlag, int callbackType, long timestamp) {
        logDebug("视频播放回调, videoFlag:" + videoFlag + ",result:" + callbackType);

        HashMap<String, Object> param = new HashMap<>();
        param.put("videoFlag", videoFlag);
        param.put("result", callbackType);
        param.put("actionTime", timestamp);
        sendMapCallback("afterVideo", param);
    }

    @Override
    public void onUnZipPathToPath(int iProgress, String pResultPath) {
        logDebug("unZipPathToPathCallback");

        // iProgress is sent under "code" and the result path under "info".
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iProgress);
        param.put("info", pResultPath);
        sendMapCallback("unZipPathToPathCallback", param);
    }

    @Override
    public void onImagePick(String operationResult) {
        logDebug("图片相册和拍照获取成功的回调, path:" + operationResult);

        // The single string is forwarded under "path".
        HashMap<String, Object> param = new HashMap<>();
        param.put("path", operationResult);
        sendMapCallback("imagePickCallback", param);
    }

    @Override
    public void onIsRequestLocationInEea(boolean status) {
        logDebug("isRequestLocationInEeaOrUnknownCallback，result：" + status);

        // status goes out boxed as Boolean under "result".
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", status);
        sendMapCallback("isRequestLocationInEeaOrUnknownCallback", param);
    }
}
