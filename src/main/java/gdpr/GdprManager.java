/*
 * Decides how consent affects ad and data collection, and drives the consent dialogs. At run time
 * it chooses between the UMP path (UmpHelper) and the older path built on GDPRHelper, GdprProvider
 * and the local dialog classes. isUseUmp reads its switch once and caches it, and most queries
 * begin with it: under UMP the data checks return true and the state code is -1. On the older
 * path, showGDPRInLauncher requests consent info, loads the online GDPR_Control value and then
 * shows Page1, the style-two dialog or nothing, while showGDPRInApp goes straight to the vendor
 * list. The Task and Listener classes reach back into this manager through its static accessors to
 * read the callbacks, styleCode and context and to clear showingDialog, and trackDialogEvent adds
 * the shared requestType to each event.
 */
package gdpr;

import privacy.PrivacyBaseProviderImpl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;


import com.common.common.UserApp;
import com.common.common.OnlineConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.AdTagEncoder;
import com.common.game.GameConfig;
import com.common.route.privacy.GDPRDelegate;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.consent.UmpHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import bridge.WebPageOpener;

import dialog.DialogTheme;

/**
 * 通用GDPR Manager实现文件
 */
public class GdprManager implements GDPRProvider {

    /**
     * Package-visible so the Task and Listener classes log under the same tag.
     */
    static final String TAG = "GDPRProvider";

    /**
     * Key that loadRemoteConfig looks up in OnlineConfig; its value is split into a
     * RemoteGdprConfig.
     */
    private static final String GDPR_CONTROL = "GDPR_Control";

    // -1: 尚未读取配置,  0: 不使用UMP， 1:使用UMP
    private int useUmpFlag = -1;
    /**
     * Starts true and is recomputed only when useUmpFlag is first read; false means the manifest
     * lacks the ads application id meta-data, which turns UMP off whatever the online flag says.
     */
    private boolean hasAdsAppId = true;

    /**
     * Filled by init, or lazily by getAppContext; because it is weak, getAppContext can return
     * null once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    //配置中心的配置
    private RemoteGdprConfig remoteConfig;
    /**
     * Stored at the end of the non-UMP branch of showGDPRInLauncher; the dialog listeners later
     * report the user's choice to it with codes 2, 3, 12 or 13.
     */
    private NewGDPRDelegate launcherCallback;
    // 应用内弹框的样式码，回调时原样返回
    private int styleCode = 0;
    /**
     * Set only by showGDPRInApp; VendorResultListener reports the in-app choice to it together
     * with styleCode.
     */
    private NewGDPRDelegate dialogCallback;
    /**
     * Raised when Page1 is posted and lowered by the result listeners through setShowingDialog;
     * isShowingGDPRDialog returns it as is.
     */
    private boolean showingDialog = false;
    /**
     * Holds one of the RequestType constants, or null until a flow sets it; the most recently
     * started flow overwrites it.
     */
    private String requestType;

    //构造函数
    public GdprManager() {
    }

    /**
     * 判断是否使用UMP
     */
    @Override
    public boolean isUseUmp() {
        // The online switch and the manifest check are read only on the first call, and the cached
        // values are reused afterwards, so a later config change is not picked up by this
        // instance.
        if (useUmpFlag == -1) {
            // 配置，0: 不使用UMP，  1：使用UMP
            useUmpFlag = AdTagEncoder.optInt(OnlineConfig.getOnlineConfigParams("use_ump_gdpr"), 1);
            hasAdsAppId = hasAppIdMeta(getAppContext());
        }
        // UMP is used only when the flag is non-zero and the app id meta-data exists; for example,
        // flag 1 with no meta-data gives false.
        return useUmpFlag != 0 && hasAdsAppId;
    }

    /**
     * 当用户地理位置在 EEA 区域或无法明确识别用户位置，且GDPR状态码为0、2或3时， canCollectDataInEEA 返回false
     * 其他情况返回true
     *
     * @see GDPRProvider#canCollectDataInEEA(Context)
     */
    @Override
    public boolean canCollectDataInEEA(Context context) {
        LogUtils.debug(TAG, "call canCollectDataInEEA method ");
        // Under UMP this check does not block collection.
        if (isUseUmp()) {
            return true;
        }
        boolean needDelay = false;
        // Outside the EEA, and when the location is known, collection is allowed without looking
        // at the state code.
        if (locationInEeaOrUnknown()) {

            boolean page1CanNotCollect = false;
            int gdprStateCode = getGDPRStateCode(context);
            // States 0, 2 and 3 block collection; any other code, such as 12, lets it go ahead.
            if (gdprStateCode == 0 ||
                    gdprStateCode == 2 ||
                    gdprStateCode == 3) {
                page1CanNotCollect = true;
            }
            needDelay = page1CanNotCollect;
            if (needDelay) {
                LogUtils.debug(TAG, "不可进行数据收集初始化");
            }
        }

        // needDelay is true only in the blocking case, so the result is its negation.
        return !needDelay;
    }

    /**
     * 当用户地理位置在 EEA 区域 且未同意隐私数据政策时， canUsePrivacyDataInEEA 返回false，否则返回true
     *
     * @see GDPRProvider#canUsePrivacyDataInEEA(Context)
     */
    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        LogUtils.debug(TAG, "call canUsePrivacyDataInEEA method ");
        // Under UMP this check answers true without consulting any region or consent.
        if (isUseUmp()) {
            return true;
        }
        if (locationInEeaOrUnknown()) {
            // Inside the EEA the answer comes from GDPRHelper.needInitSDK.
            return GDPRHelper.getInstance().needInitSDK(context);
        } else {
            return true;
        }
    }

    /**
     * 获取GDPRCode
     */
    @Override
    public int getGDPRStateCode(Context context) {
        LogUtils.debug(TAG, "call getGDPRStateCode method ");
        // -1 matches none of the codes 0, 2, 3 or 12 that the legacy path uses.
        if (isUseUmp()) {
            return -1;
        }
        return GdprProvider.getInstance().getStateCode(context);
    }

    /**
     * 默认实现GDPR接口初始化方法
     */
    @Override
    public void init(Context context) {
        // Without this call, getAppContext falls back to the application context of
        // UserApp.curApp().
        contextRef = new WeakReference<>(context);
        LogUtils.debug(TAG, "call init method");
    }

    /**
     * 判断是否允许展示个性化广告
     */
    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        LogUtils.debug(TAG, "call isAllowShowPersonalAds method ");
        if (isUseUmp()) {
            // Personalised-ads consent comes from UMP or from GDPRHelper, depending on isUseUmp.
            return UmpHelper.getInstance().getUserConsent(context);
        } else {
            return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        }
    }

    /**
     * 是否已经同意GDPR协议
     */
    @Override
    public boolean isAlreadyAgreedGDPR() {
        LogUtils.debug(TAG, "call isAlreadyAgreedGDPR method ");
        // Reads the state code directly, without checking isUseUmp; 12 is the same code the result
        // listeners report when both permissions are granted.
        return GdprProvider.getInstance().getStateCode(getAppContext()) == 12;
    }

    /**
     * GDPR协议是否已满足条件
     */
    @Override
    public boolean isSatisfiedGDPREngagement() {
        LogUtils.debug(TAG, "call isSatisfiedGDPREngagement method ");
        // True when either EEA check refuses; under UMP both checks return true, so this returns
        // false.
        return !canCollectDataInEEA(getAppContext()) || !canUsePrivacyDataInEEA(getAppContext());
    }

    /**
     * 是否正在显示GDPR弹框
     */
    @Override
    public boolean isShowingGDPRDialog() {
        LogUtils.debug(TAG, "call isShowingGDPRDialog method ");
        return showingDialog;
    }

    /**
     * 是否属于EEA区域或无法明确识别用户位置
     */
    @Override
    public boolean locationInEeaOrUnknown() {
        LogUtils.debug(TAG, "call locationInEeaOrUnknown method ");
        if (isUseUmp()) {
            // Region detection follows the same UMP switch as the other queries.
            return UmpHelper.getInstance().isLocationInEur(getAppContext());
        } else {
            return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(getAppContext());

        }
    }

    @Override
    public void showGDPRInLauncher(Context context, NewGDPRDelegate callback) {
        LogUtils.debug(TAG, "call showGDPRInLauncher method ");
        // A null context ends the flow at once with result code 0.
        if (context == null) {
            if (callback != null) {
                callback.onComplete(0, 0, "Context 为空");
            }
            return;
        }
        // Under UMP the whole launcher flow, including delivery to the callback, is handed to
        // UmpHelper, and launcherCallback is not stored.
        if (isUseUmp()) {
            UmpHelper.getInstance().showGDPRInLauncher(context, callback);
        } else {
            // Set before the request, so the Page1, Page2, style-two and launcher vendor-list
            // events carry FROM_LAUNCHER unless an in-app flow overwrites it in the meantime.
            requestType = RequestType.FROM_LAUNCHER;
            // The network request runs only when GDPRHelper says consent info is needed; otherwise
            // the callback gets code 1 at once.
            if (GDPRHelper.getInstance().needRequestGDPRInfo(context)) {
                // With no network, the flow reports 0 instead of waiting.
                if (NetworkUtils.checkNetworkConnected(context)) {
                    LogUtils.debug(TAG, "开始请求GDPR");
                    //在线拉取GDPR数据
                    requestConsentInfo(context, new GDPRDelegate() {
                        @Override
                        public void onComplete(int resultCode, String msg) {

                            // Code 2 means the request found an EEA user; codes 0 and 1 fall
                            // through to the callback unchanged.
                            if (resultCode == 2) {
                                // Always passes true, since this branch runs only for code 2.
                                GameConfig.setEuUser(resultCode == 2);
                                // Even for an EEA user, a dialog is shown only when GdprProvider
                                // says the launcher dialog is due; otherwise the code reported is
                                // 0.
                                if (GdprProvider.getInstance().shouldShowLauncherAct(context)) {
                                    //确定所在地域属于欧盟，并且满足NewGDPR 弹窗条件，请求配置项
                                    ensureRemoteConfig(GdprManager.this);
                                    // For example, the value 1_2_0_#fff gives switchFlag "1" and
                                    // pageStyle "2", so the style-two dialog is shown; switchFlag
                                    // "0" would stop here with code 0, and a missing config leads
                                    // to Page1.
                                    if (remoteConfig != null && remoteConfig.switchFlag.equals("0")) {
                                        LogUtils.debug(TAG, "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        if (callback != null) {
                                            callback.onComplete(0, 0, "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        }
                                        return;
                                    } else if (remoteConfig != null && remoteConfig.pageStyle.equals("2")) {
                                        LogUtils.debug(TAG, "【GDPR_Control】page开关生效，进入GDPR样式2弹框");
                                        showStyleTwoDialog(context);
                                    } else {
                                        showPage1Dialog(context);
                                    }
                                    // Once a dialog has been posted, the callback is not called
                                    // here; the dialog's result listener reports later through
                                    // launcherCallback.
                                    return;
                                } else {
                                    //不满足NewGDPR 弹窗条件，结果码重置为0
                                    resultCode = 0;
                                    LogUtils.debug(TAG, "不满足NewGDPR 弹窗条件，重置请求状态为0");
                                }
                            }

                            if (callback != null) {
                                callback.onComplete(0, resultCode, msg);
                            }

                        }
                    });
                } else {
                    //网络不可用
                    if (callback != null) {
                        LogUtils.debug(TAG, "网络连接失败，状态码 0");
                        callback.onComplete(0, 0, "网络连接失败");
                    }
                }

            } else {
                //不需要请求GDPR信息
                if (callback != null) {
                    if (GdprProvider.getInstance().shouldShowLauncherAct(context)) {
                        LogUtils.debug(TAG, "不需要初始化GDPR，地址不在欧盟区域");
                    } else {
                        LogUtils.debug(TAG, "不需要初始化GDPR，已经初始化过GDPR");
                    }
                    // Code 1 tells the caller that no consent work was needed.
                    callback.onComplete(0, 1, "不需要初始化GDPR，直接返回.");
                }

            }
            // Stored so that the Page1, Page2, style-two and vendor listeners can report the final
            // choice to it.
            launcherCallback = callback;
        }

    }

    @Override
    public void showGDPRInApp(Context context, int style, String htmlMessage, NewGDPRDelegate callback) {
        // The UMP branch only shows the privacy-options form and does not pass on style,
        // htmlMessage or callback.
        if (isUseUmp()) {
            UmpHelper.getInstance().showPrivacyOptionsForm(context);
        } else {
            LogUtils.debug(TAG, "call showGDPRInApp method ");
            LogUtils.debug(TAG, "即将开始展示GDPR弹框");
            //读取配置项
            loadRemoteConfig();
            // policyFlag "1" replaces the dialog with the privacy-policy page, and the callback is
            // not invoked on this path.
            if (remoteConfig != null && remoteConfig.policyFlag.equals("1")) {
                openPrivacyPolicy(context);
                return;
            }
            // Outside the region nothing is shown and the callback is not called.
            if (locationInEeaOrUnknown()) {
                requestType = RequestType.FROM_APP_INNER;
                // styleCode and dialogCallback are saved so that VendorResultListener can return
                // the style with the result.
                styleCode = style;
                dialogCallback = callback;
                // inAppFlow true makes the vendor list start from the current permissions and
                // report to dialogCallback.
                showVendorDialog(context, htmlMessage, true);
            } else {
                LogUtils.debug(TAG, "未在GDPR限制区域，不弹框");
            }

        }
    }

    @Override
    public void setUmpResultListener(UmpResultListener listener) {
        // Forwarded to UmpHelper whatever isUseUmp returns.
        UmpHelper.getInstance().setUmpResultListener(listener);
    }

    /**
     * Holds the four underscore-separated parts of the GDPR_Control value as raw strings. Callers
     * compare them with equals, and split never yields null elements, so configs built by
     * loadRemoteConfig have no null fields.
     */
    static class RemoteGdprConfig {
        public RemoteGdprConfig(String switchFlag, String pageStyle, String policyFlag, String themeColor) {
            this.switchFlag = switchFlag;
            this.pageStyle = pageStyle;
            this.policyFlag = policyFlag;
            this.themeColor = themeColor;
        }

        //远程配置 switchFlag: 0, NewGDPR业务线：不弹框  其他值:开启
        public String switchFlag;
        //          2: GDPR样式2    其他值：GDPR样式1
        public String pageStyle;
        //                          1：应用内直接打开隐私政策
        public String policyFlag;
        // 主题颜色，比如#4159EB
        public String themeColor;
    }

    /**
     * Returns null if the weak reference has been cleared; only a null contextRef triggers the
     * fallback, so a cleared reference is not refilled.
     */
    private Context getAppContext() {
        if (contextRef != null) {
            return contextRef.get();
        } else {
            //默认使用应用上下文对象
            contextRef = new WeakReference<>(UserApp.curApp().getApplicationContext());
            return contextRef.get();
        }
    }


    /**
     * Static bridge to the private loader, used from the launcher callback.
     */
    public static void ensureRemoteConfig(GdprManager gdprManager) {
        gdprManager.loadRemoteConfig();
    }

    /**
     * Loads at most once per instance: after a successful parse later calls return early, while a
     * missing or malformed value is read again on the next call.
     */
    private void loadRemoteConfig() {
        //格式：switchFlag_pageStyle_policyFlag_themeColor
        if (remoteConfig != null) {
            return;
        }
        String controlConfig = OnlineConfig.getOnlineConfigParams(GDPR_CONTROL);
        controlConfig = AdTagEncoder.stringOrDefault(controlConfig, null);
        LogUtils.debug(TAG, "【GDPR_Control】【RemoteConfig】" + controlConfig);

        if (!TextUtils.isEmpty(controlConfig)) {
            String[] configArray = controlConfig.split("_");
            // Exactly four parts are required: 1_2_1_#4159EB is accepted, while 1_2_1_ is rejected
            // because split drops the trailing empty string and leaves three parts.
            if (configArray.length == 4) {
                // The dialog theme colour is set only when the value parses; otherwise DialogTheme
                // keeps whatever value it already had.
                remoteConfig = new RemoteGdprConfig(configArray[0], configArray[1], configArray[2], configArray[3]);
                // 主题颜色
                DialogTheme.themeColor = resolveThemeColor();
            } else {
                LogUtils.debug(TAG, "【bad】【GDPR_Control】wrong format.");
            }
        } else {
            LogUtils.debug(TAG, "【NO】【GDPR_Control】 config.");
        }
    }

    /**
     * Accepts #RRGGBB or #RGB hex: #4159eb and #abc pass, while 4159EB or #4159EBFF fail and the
     * default is returned.
     */
    private String resolveThemeColor() {
        if (remoteConfig != null) {
            final String VALIDETE_COLOR_PATTERNS = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$";
            String rColor = remoteConfig.themeColor;
            if (!TextUtils.isEmpty(rColor) && rColor.matches(VALIDETE_COLOR_PATTERNS)) {
                LogUtils.debug(TAG, "【GDPR_Control】color颜色生效，使用在线主题颜色 " + rColor);
                return rColor;
            } else {
                LogUtils.debug(TAG, "【GDPR_Control】【bad】color颜色值格式有问题， 有问题的颜色 " + rColor);
            }
        }

        return "#4159EB";
    }

    /**
     * Static bridges such as this one let the Task and Listener classes call the private show
     * methods.
     */
    public static void showPage1DialogFor(GdprManager gdprManager, Context context) {
        gdprManager.showPage1Dialog(context);
    }

    /**
     * context must be an Activity because it is cast for runOnUiThread; showingDialog is raised
     * before the dialog is posted, so it is already true while the task waits in the queue.
     */
    private void showPage1Dialog(Context context) {
        showingDialog = true;
        ((Activity) context).runOnUiThread(new ShowPage1Task(this, context));// 主线程
    }

    public static void showPage2DialogFor(GdprManager gdprManager, Context context) {
        gdprManager.showPage2Dialog(context);
    }

    /**
     * Reached from Page1ResultListener when Page1 is not accepted, and from VendorResultListener
     * when the launcher vendor list goes back.
     */
    private void showPage2Dialog(Context context) {
        ((Activity) context).runOnUiThread(new ShowPage2Task(this, context));
    }

    public static void showVendorDialogFor(GdprManager gdprManager, Context context, String message, boolean inAppFlow) {
        gdprManager.showVendorDialog(context, message, inAppFlow);
    }

    /**
     * message is shown by the vendor dialog; the launcher flow passes null.
     */
    private void showVendorDialog(Context context, String message, boolean inAppFlow) {
        ((Activity) context).runOnUiThread(new VendorListTask(this, inAppFlow, context, message));
    }

    public static void openPrivacyPolicyFor(GdprManager gdprManager, Context context) {
        gdprManager.openPrivacyPolicy(context);
    }

    /**
     * context must be an Activity, since it is cast.
     */
    private void openPrivacyPolicy(final Context context) {
        PrivacyBaseProviderImpl.openPrivacyPolicyPage((Activity) context);
    }

    /**
     * Each call sends one new_gdpr_dialog event; page is "1", "2", "3" or "4" for Page1, Page2,
     * the vendor list and the style-two dialog, and a null type or agreeResult is left out of the
     * map.
     */
    public void trackDialogEvent(String page, String type, String agreeResult) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("page", page);
        args.put("requestType", requestType);
        if (type != null) {
            args.put("type", type);
        }
        if (agreeResult != null) {
            args.put("agreeResult", agreeResult);
        }
        StatisticHelper.reportEvent("new_gdpr_dialog", args, 1);
    }

    /**
     * 调用 ConsentInformation.getInstance().requestConsentInfoUpdate(...)
     * 传入出版商ID数组，发起同意信息更新请求，结果码 0：失败  1：非欧盟地区  2：欧盟地区
     */
    private void requestConsentInfo(Context context, final GDPRDelegate callback) {
        // context must be an Activity; the Activity is checked again when the update returns.
        final Activity activity = (Activity) context;

        //使用固定的应用ID截取出版商ID
        String[] id = {extractPublisherId("ca-app-pub-0000000000000000~0000000000")};
        // Outcomes are checked in order: failure, then a null or finishing Activity, then region,
        // so no code 2 is reported for a closing screen.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(id, new consent.ConsentInfoListener() {

            @Override
            public void onUpdateFailed(String errorDescription) {
                if (callback != null) {
                    callback.onComplete(0, errorDescription);
                }
            }

            /**
             * 回调用户是否位于欧盟地区
             */
            @Override
            public void onUpdated(boolean isUserLocationInEea) {
                LogUtils.debug(TAG, "初始GDPR成功，是否为欧盟地区:" + isUserLocationInEea);
                if (activity == null || activity.isFinishing()) {
                    if (callback != null) {
                        callback.onComplete(0, "Activity 为空");
                    }
                    return;
                }

                if (!isUserLocationInEea) {
                    if (callback != null) {
                        callback.onComplete(1, "非欧盟地区");
                    }
                    return;
                }

                callback.onComplete(2, "");
            }
        });
    }

    //从应用ID中截取出版商ID（pub-xxxx）
    private static String extractPublisherId(String id) {
        // Takes the text from the first "pub" up to "~"; for example, ca-app-pub-123~456 gives
        // pub-123. If "~" is missing or comes before "pub", the result is empty; an id with "~"
        // but no "pub" gives startIndex -1, which substring rejects with an exception.
        int startIndex = id.indexOf("pub");
        int endIndex = id.indexOf("~");
        if (startIndex < endIndex) {
            return id.substring(startIndex, endIndex);
        } else {
            return "";
        }
    }

    /**
     * These accessors exist because the listeners live outside this class and cannot read its
     * private fields.
     */
    public static NewGDPRDelegate getDialogCallback(GdprManager gdprManager) {
        return gdprManager.dialogCallback;
    }

    public static NewGDPRDelegate getLauncherCallback(GdprManager gdprManager) {
        return gdprManager.launcherCallback;
    }

    public static RemoteGdprConfig getRemoteConfigFor(GdprManager gdprManager) {
        return gdprManager.remoteConfig;
    }

    public static int getStyleCode(GdprManager gdprManager) {
        return gdprManager.styleCode;
    }

    public static void showStyleTwoDialogFor(GdprManager gdprManager, Context context) {
        gdprManager.showStyleTwoDialog(context);
    }

    /**
     * context must be an Activity. Only returnCode 1 is acted on; any other result saves nothing,
     * leaves showingDialog as it is and does not call launcherCallback.
     */
    private void showStyleTwoDialog(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.StyleTwoDialog mNewGdprDialog;
                mNewGdprDialog = new dialog.StyleTwoDialog(context, new dialog.GdprDialog.ResultListener() {
                    @Override
                    public boolean onResult(int requestCode, int returnCode) {
                        // Accepting both stores both permissions, records the launcher dialog as
                        // shown and reports 12.
                        if (returnCode == 1) {//返回值TYPE_ALLOW_BOTH
                            //保存结果
                            GdprProvider.getInstance().setCollectionDataAllowed(getAppContext(), true);
                            GdprProvider.getInstance().setPrivacyAllowed(getAppContext(), true);
                            LogUtils.debug(TAG, "用户保存GDPR设置 " + "Allow Collect Data == true, Allow Ads Personalized == true.");
                            showingDialog = false;
                            GDPRHelper.getInstance().saveLauncherActShowFlag(context);
                            if (launcherCallback != null) {
                                launcherCallback.onComplete(0, 12, null);
                            }
                            trackDialogEvent("4", "confirmation", "TYPE_ALLOW_BOTH");
                        }
                        return true;
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                mNewGdprDialog.show();
                // Page "4" marks the style-two dialog in the tracked events.
                trackDialogEvent("4", "show", null);
            }
        });

    }

    /**
     * Returns the value it set, so callers can use it inline.
     */
    public static boolean setShowingDialog(GdprManager gdprManager, boolean isShow) {
        gdprManager.showingDialog = isShow;
        return isShow;
    }

    public static Context getAppContextFor(GdprManager gdprManager) {
        return gdprManager.getAppContext();
    }

    /**
     * Line breaks are dropped while joining the lines of assets/GDPR.json, which JSON does not
     * need between tokens; a missing asset raises IOException to VendorListTask.
     */
    public String readGdprJson() throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAppContext().getAssets();
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("GDPR.json")));
        String line;
        while ((line = bf.readLine()) != null) {
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    /**
     * A null context counts as having the id, so a missing context does not turn UMP off; any
     * lookup exception leaves the id empty and gives false.
     */
    private boolean hasAppIdMeta(Context context) {
        if (context == null) {
            return true;
        }
        String applicationId = "";
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    applicationId =
                            bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
                }
            }
        } catch (Exception ignored) {

        }

        return !TextUtils.isEmpty(applicationId);
    }

    /**
     * Values stored in requestType and sent in each event's requestType field.
     */
    private static class RequestType{

        public static final String FROM_APP_INNER = "FROM_APP_INNER";
        public static final String FROM_LAUNCHER = "FROM_LAUNCHER";
    }

    /**
     * Nothing happens for a null or finishing Activity.
     */
    public static void openLink(Activity activity, String url, String jumpEnableUrl, String basePage) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The basePage parameter is not used; jumpEnableUrl is opened with url as the page title.
        WebPageOpener.open(activity, jumpEnableUrl, url);
    }
}
