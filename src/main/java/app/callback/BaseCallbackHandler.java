/*
 * Abstract contract that declares every app event a handler must receive, one abstract method per
 * event, plus two logging helpers that share one tag. A concrete subclass must implement all of
 * them, including the deprecated ones, because each is abstract. Values arrive as plain types:
 * ints or Strings for status, Strings for text or JSON, and List<Map<String, String>> for record
 * lists.
 */
package app.callback;

import java.util.List;
import java.util.Map;

import com.common.common.utils.LogUtils;

/**
 * The app's events for the game, as the app calls them; CallbackHandler hands each one to the
 * game's host helper.
 */
public abstract class BaseCallbackHandler {
    private static final String TAG = "COM-CallbackHandler";

    /**
     * Writes at debug level under the shared tag; logServer writes under the same tag at info
     * level.
     */
    protected void logDebug(String msg) {
        LogUtils.debug(TAG, msg);
    }

    protected void logServer(String msg) {
        LogUtils.info(TAG, msg);
    }

    /**
     * Arguments pass through to the implementation as given; this class checks neither of them.
     */
    public abstract void onGameLogin(int iAccountType, String pExtraInfo);

    public abstract void onPayFinish(String orderId, String registry, String orderNumber, String receipt, long expireDate, String jsonInfo);

    /**
     * Deprecated, so the compiler warns at each call. It is still abstract, so every subclass must
     * implement it.
     */
    @Deprecated
    public abstract void onVideoShow(int iFlags);

    /**
     * Takes the same int flag as onVideoShow.
     */
    public abstract void onVideoFinished(int iFlags);

    public abstract void onAigcAsk(String pStrategy, String pResult);

    public abstract void onCreateQrCode(String pPath);

    public abstract void onSetVideoButtonStatus(int iStatus);

    /**
     * Receives the list itself and does no filtering, so whatever the caller passes, empty or not,
     * reaches the implementation.
     */
    public abstract void onStartRestoreStatic(List<Map<String, String>> contentList);

    public abstract void onExchangeCodeVerify(String pStrategy, String pResult);

    public abstract void onExchangeCodeConfirm(String pStrategy, String pResult);

    /**
     * The mediation type arrives as an int and the ecpm as a double.
     */
    public abstract void onAdEcpm(int iMediationType, double lfValue);

    public abstract void onGetRefundProduct(List<Map<String, String>> contentList);

    public abstract void onAppEnterForeground();

    public abstract void onAppEnterBackground();

    /**
     * Seven values in a fixed order: an int status, four place Strings, then latitude and
     * longitude as doubles.
     */
    public abstract void onLocation(int iStatus, String pCountry, String pCounty, String pCity, String pRegion, double lfLatitude, double lfLongitude);

    public abstract void onLocationByIp(String iCode, String pJsonString);

    public abstract void onAfterShareApp(int iStatus);

    public abstract void onAppRated();

    public abstract void onPlatSucceed(String requestID, String registryID);

    public abstract void onGetQryGivenGift(List<Map<String, String>> contentList);

    public abstract void onLoginGetUserInfo(String userInfoJson);

    /**
     * Takes its status as a String, as the other redeem callbacks do, while the rank-list
     * callbacks take an int.
     */
    public abstract void onRedeemGetAllInfo(String iStatus, String pMessage);

    /**
     * Rank-list results use an int status and a String message or result.
     */
    public abstract void onRanklistAddRankData(int iStatus, String pMessage);

    public abstract void onGameServiceGetUserInfo(int iStatus, String pMessage);

    public abstract void onRanklistQueryRank(int iStatus, String pResult);

    public abstract void onRedeemGetCode(String iStatus, String pMessage);

    public abstract void onRanklistQueryUserRankList(int iStatus, String pResult);

    /**
     * Carries both the key and its value back, where onServerLoginUploadData carries only the key.
     */
    public abstract void onServerLoginGetData(int iActionType, String pKey, String pValue);

    public abstract void onShowInterstitialResult(int iStatus);

    public abstract void onServerNoUiLoginUnBind(String pStatus);

    public abstract void onServerNoUiLoginTokenInvalid();

    public abstract void onOnlineIsoCountryCode(String pStatus);

    public abstract void onRedeemOffCode(String iStatus, String pMessage);

    public abstract void onNotifyScreenSizeChanged(int screenWidth, int screenHeight);

    /**
     * Both sizes are longs, so values beyond the int range fit; a ratio computed from them needs
     * iTotalSize above 0.
     */
    public abstract void onDownloadGoogleAssetSchedule(String pName, long iTotalSize, long iDownloadSize);

    public abstract void onStatusResult(int iFlag, int iStatus, String pMsg);

    public abstract void onRanklistQueryRankList(int iStatus, String pResult);

    public abstract void onServerLoginStateInvalid();

    public abstract void onServerLoginUploadData(int iActionType, String pKey);

    public abstract void onCheckThirdSensitiveInfo(String status);

    /**
     * Same three values as onServerLoginGetData: an int, a key and a value.
     */
    public abstract void onLoginGetUserData(int iActionType, String pKey, String pValue);

    public abstract void onInitWatchConnect(int iStatus);

    public abstract void onReceiveFileFromWatch(String filePath);

    public abstract void onLoginUploadUserData(int iStatus, String pResult);

    public abstract void onServerNoUiLogin(String pState);

    /**
     * The status comes as an int and the expiry date as a String, not a number.
     */
    public abstract void onGetSubscriptionResult(String pProductID, int iStatue, String expiresDate);

    public abstract void onAdsClick(int iType);

    public abstract void onServerNoUiUploadCustomServerData(String pState, String pRequestId);

    public abstract void onServerLoginUserOver();

    public abstract void onCopy2SystemDcim(int iStatus);

    public abstract void onServerLoginUserCenterClose();

    /**
     * Three Strings: the state, then two more values that are passed through unchanged.
     */
    public abstract void onServerNoUiGetCustomServerData(String pState, String pFamilySource, String pId);

    public abstract void onServerNoUiLoginBind(String pStatus);

    /**
     * Takes an int status and three Strings; onUploadFenriRex has the same first three values
     * without the last one.
     */
    public abstract void onPullFenriRex(int uStatus, String pFilename, String pNumber, String pContent);

    public abstract void onServerNoUiLoginAccountExit();

    public abstract void onRedeemVerifyCode(String iStatus, String pMessage);

    public abstract void onDownloadGoogleAssetFail(String pModuleName, int iErrorCode);

    public abstract void onServerFileSelector(String pPath);

    public abstract void onCheckTestMode(String state);

    public abstract void onGetFailedOrdersByPlat(List<Map<String, String>> contentList);

    /**
     * Deprecated as well; it stays abstract next to onCheckCertificationed and onCertification,
     * which take the same int.
     */
    @Deprecated
    public abstract void onNeedCertification(int status);

    public abstract void onServerLoginStateExit();

    public abstract void onCancelFileToWatchCancel(int status);

    public abstract void onReceiveMessageConnectState(int iStatus);

    /**
     * Pairs an int result with a long timestamp.
     */
    public abstract void onVideoPlayedAt(int result, long timestamp);

    public abstract void onQuerySendFileToWatchProgress(long fileSize);

    public abstract void onCheckCertificationed(int status);

    public abstract void onSendFileToWatchResult(int status);

    public abstract void onServerNoUiLogout(String pState);

    public abstract void onShowPhotoCameraAuthorization(int status, int userType);

    /**
     * Both values are Strings, and no status code is passed.
     */
    public abstract void onPayFailed(String payCustomData, String receiptSignature);

    public abstract void onShowGdprInApp(int status, int subStatus, String content);

    public abstract void onSendMessageToWatchResult(int status);

    public abstract void onStartNewOrder(String payCustomData);

    public abstract void onShowInterstitialClose();

    public abstract void onDownloadGoogleAssetSuccess(String pName, String path);

    public abstract void onUploadFenriRex(int uStatus, String pFilename, String pNumber);

    public abstract void onLoginAppServer(int iStatus, String pUniquePid);

    /**
     * The only event that mixes three Strings with a trailing long.
     */
    public abstract void onDataResult(String pJsonString, String cPath, String metaMsg, long dismissClickPos);

    public abstract void onGetFixOrdersByPlat(List<Map<String, String>> contentList);

    public abstract void onServerNoUiLoginUpdatePhoneMail(String pStatus);

    public abstract void onCameraAlbumPermission(boolean checkValue);

    public abstract void onCertification(int status);

    public abstract void onServerLoginResult(int iStatus);

    public abstract void onReceiveMessageFromWatch(String message);

    /**
     * Progress is an int, delivered together with the resulting path.
     */
    public abstract void onUnZipPathToPath(int iProgress, String pResultPath);

    public abstract void onImagePick(String operationResult);

    /**
     * A boolean carries the answer directly, with no status code.
     */
    public abstract void onIsRequestLocationInEea(boolean status);
}
