/*
 * Abstract contract with one abstract method per app event the game receives, plus debug and info
 * log helpers under a shared tag. A concrete subclass must implement all of them, including the
 * deprecated ones and the two ignore methods. Many events match those of BaseCallbackHandler under
 * other method or parameter names, for example onQrCodeCreated and onCreateQrCode.
 */
package app.callback;

import java.util.List;
import java.util.Map;

import com.common.common.utils.LogUtils;

/**
 * The app's events for the game, as the app calls them; NativeCallbackBridge delivers each one
 * to the game on its GL thread.
 */
public abstract class BaseNativeCallback {
    private static final String TAG = "COM-NativeCallback";

    /**
     * log writes at debug level and logServer at info level, both under the same tag.
     */
    protected void log(String msg) {
        LogUtils.debug(TAG, msg);
    }

    protected void logServer(String msg) {
        LogUtils.info(TAG, msg);
    }

    public abstract void onSendFileResult(int code);

    public abstract void onServerLoginUploadData(int code, String key);

    /**
     * Same shape as BaseCallbackHandler.onAdEcpm: an int type and a double ecpm.
     */
    public abstract void onAdEcpm(int adzType, double ecpm);

    public abstract void onSendMessageResult(int code);

    public abstract void onGivenGiftQueried(List<Map<String, String>> result);

    public abstract void onLoginUploadUserData(int code, String key);

    public abstract void onQrCodeCreated(String path);

    public abstract void onVideoButtonStatusChanged(int status);

    public abstract void onImagePicked(String path);

    /**
     * Unlike onAfterVideoFailed, which takes only the flag, this also takes a long rewardTime.
     */
    public abstract void onAfterVideo(int videoFlag, long rewardTime);

    public abstract void onPayFailed(String orderId, String errorMsg);

    public abstract void onPullFenriRex(int code, String msg, String key, String value);

    public abstract void onServerLoginUserCenterClose();

    public abstract void onCancelAccountStatus(int code, int status, String result);

    public abstract void onNoUiUploadCustomServerData(String state, String key);

    public abstract void onStartNewOrder(String orderId);

    public abstract void onGoogleAssetDownloaded(String moduleName, String assetPath);

    public abstract void onRedeemVerifyCode(String code, String msg);

    public abstract void onRanklistAddRankData(int code, String result);

    public abstract void onNoUiGetCustomServerData(String state, String key, String info);

    /**
     * ignoreString and ignoreList are abstract too, so each subclass must still supply a body,
     * even an empty one.
     */
    public abstract void ignoreString(String value);

    public abstract void ignoreList(List<Map<String, String>> values);

    /**
     * Deprecated, so the compiler warns at each call, yet subclasses must still implement it.
     */
    @Deprecated
    public abstract void onVideoShow(int videoFlag);

    public abstract void onNoUiLoginUpdatePhoneMail(String state);

    public abstract void onCopyToSystemDcim(int status);

    public abstract void onServerFileSelected(String path);

    public abstract void onNoUiLogin(String state);

    public abstract void onGameLogin(int code, String userInfo);

    public abstract void onReceiveMessageConnectState(int state);

    public abstract void onFixOrdersByPlat(List<Map<String, String>> result);

    public abstract void onCameraAlbumPermission(boolean permission);

    /**
     * The sizes are longs; a progress ratio computed from them needs totalSize above 0.
     */
    public abstract void onGoogleAssetSchedule(String moduleName, long totalSize, long downloadSize);

    public abstract void onNoUiLoginAccountExit();

    public abstract void onServerLoginUserOver();

    public abstract void onLoginGetUserData(int code, String key, String value);

    public abstract void onEeaLocationChecked(boolean result);

    /**
     * Six values: four Strings, a long finishDate and a receipt. reportPayResult drops the plat
     * order id and the receipt.
     */
    public abstract void reportPlatPayResult(String ordrID, String ordrStatus, String resMsg, String platOrderID, long finishDate, String receipt);

    public abstract void onAfterVideoFailed(int videoFlag);

    public abstract void onSendFileProgress(long progress);

    public abstract void onExchangeCodeVerify(String code, String msg);

    public abstract void onAppEnterForeground();

    public abstract void onFailedOrdersByPlat(List<Map<String, String>> result);

    public abstract void onMessageFromWatch(String msg);

    public abstract void onFileFromWatch(String filePath);

    public abstract void onGoogleAssetFailed(String moduleName, int errorCode);

    public abstract void onRanklistUserRankList(int code, String result);

    public abstract void onNoUiLoginUnBind(String state);

    public abstract void onRedeemGetCode(String code, String msg);

    public abstract void onUploadFenriRex(int code, String msg, String key);

    public abstract void onAppServerLogin(int code, String userInfo);

    public abstract void onCertification(int result);

    public abstract void onScreenSizeChanged(int width, int height);

    public abstract void onThirdSensitiveInfoChecked(String result);

    public abstract void onGdprInAppShown(int requestType, int code, String msg);

    /**
     * Deprecated and still abstract, alongside onCertification and onCertificationChecked, which
     * take the same int.
     */
    @Deprecated
    public abstract void onNeedCertification(int result);

    public abstract void onCertificationChecked(int result);

    public abstract void onPhotoCameraAuthorization(int requestCode, int resultCode);

    public abstract void onServerLoginStateInvalid();

    public abstract void onNoUiLoginTokenInvalid();

    public abstract void onNoUiLogout(String state);

    public abstract void onPlatPaySucceed(String orderId, String errorMsg);

    public abstract void onAigcAsk(String code, String msg);

    public abstract void onInterstitialResult(int result);

    public abstract void onRedeemOffCode(String code, String msg);

    public abstract void onAfterShareApp(int platType);

    /**
     * The shorter pay report: three Strings and a long finishDate.
     */
    public abstract void reportPayResult(String ordrID, String ordrStatus, String resMsg, long finishDate);

    public abstract void onRanklistRankQuery(int code, String result);

    public abstract void onRefundProducts(List<Map<String, String>> result);

    public abstract void onExchangeCodeConfirm(String code, String msg);

    public abstract void onTestModeChecked(String code);

    public abstract void onRedeemGetAllInfo(String code, String msg);

    public abstract void onCancelFileToWatch(int code);

    public abstract void onGameServiceUserInfo(int code, String userInfo);

    /**
     * An int type, four place Strings, then latitude and longitude as doubles, in that order.
     */
    public abstract void onLocation(int type, String country, String state, String city, String subLocality, double lat, double lng);

    public abstract void onServerLoginResult(int type);

    public abstract void onInterstitialClose();

    public abstract void onAfterComment();

    public abstract void onInitWatchConnect(int state);

    public abstract void onNoUiLoginBind(String state);

    public abstract void onAppEnterBackground();

    public abstract void onUnzipPathToPath(int code, String info);

    public abstract void onLocationByIp(String code, String msg);

    public abstract void onAdsClick(int adzType);

    public abstract void onLoginGetUserInfo(String userInfo);

    /**
     * Keeps the parameter names and types of BaseCallbackHandler.onGetSubscriptionResult.
     */
    public abstract void onSubscriptionResult(String pProductID, int iStatue, String expiresDate);

    public abstract void onRanklistRankList(int code, String result);

    public abstract void onServerLoginStateExit();

    /**
     * Carries the key and its value, where onServerLoginUploadData carries only the key.
     */
    public abstract void onServerLoginGetData(int code, String key, String value);
}
