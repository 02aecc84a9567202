/*
 * Shows a blocking upgrade dialog when the online "ForceUpgrade" flag is "1"; otherwise the caller
 * goes on at once through showDialogCallback(0). The flag is cached in a field once it is
 * non-empty, while the target package from "UpgradeAppID" is read again on each check that shows
 * the dialog. Closing the dialog reports a skip event and opens the store page for the target
 * package, or for the current app when none is set. It calls back only if the dialog is no longer
 * showing. isShowing reflects the last dialog created.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;


import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MarketUtils;
import com.common.common.utils.ReportUtil;
import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ForceUpdateHandler implements ForceUpdateProvider {
    private static String logTag = "COM-ForceUpdateProvider";
    /**
     * Once a non-empty value is read it is kept, so later calls to startCheck do not read the
     * online flag again.
     */
    private String forceUpgradeFlag = null;//是或否强制升级的标识
    private String targetPackage = null;//指定跳转的包名
    /**
     * Assigned on the UI thread when the dialog is shown, and null until then.
     */
    private ForceUpdateDialog dialog;


    /**
     * 跳转谷歌商店到打开详情页
     */
    private void openMarketDetail(Context context, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new task flag lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + appPackage));
        try {

            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
            LogUtils.debug(logTag, "跳转到指定包名详细页：" + appPackage);
        } catch (Exception e) {
            LogUtils.debug(logTag, "跳转到指定包名详细页失败：");
            MarketUtils.openCurrentAppInMarket(context);
        }
    }

    /**
     * 上报数据
     */
    private void reportShowEvent() {
        // Show and skip events share the event name "app_force_upgrade" and are told apart by
        // state "1" and "2".
        Map<String, Object> params = new HashMap<>();
        params.put("state", "1");
        ReportUtil.logEventWithMapDefault("app_force_upgrade", params);
        LogUtils.debug(logTag, "强制升级弹窗展示事件上报");
    }

    private void reportSkipEvent() {
        Map<String, Object> params = new HashMap<>();
        params.put("state", "2");
        ReportUtil.logEventWithMapDefault("app_force_upgrade", params);
        LogUtils.debug(logTag, "强制升级弹窗跳转事件上报");
    }


    @Override
    public boolean isShowing() {
        // Gives false before any dialog has been created.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void startCheck(Activity activity, IUpgradeCallBack callBack) {


        // A null or empty result leaves the field empty, so the next call reads the online value
        // again.
        if (TextUtils.isEmpty(forceUpgradeFlag)) {
            forceUpgradeFlag = AdTagEncoder.stringOrDefault(OnlineConfig.getOnlineConfigParams("ForceUpgrade"), null);
        }

        // A null activity takes the else branch, so the caller is released without any dialog.
        if ("1".equals(forceUpgradeFlag) && activity != null) {
            //是否有指定的跳转的包名
            targetPackage = AdTagEncoder.stringOrDefault(OnlineConfig.getOnlineConfigParams("UpgradeAppID"), null);

            //在切到ui线程中执行
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //强制升级的弹窗
                    dialog = new ForceUpdateDialog(activity);
                    // Every dismissal reports a skip and opens the store before the showing check
                    // below.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //上报跳转
                            reportSkipEvent();
                            //跳转到商店页面
                            if (!TextUtils.isEmpty(targetPackage)) {
                                LogUtils.debug(logTag, "onDismiss: 跳转指定的页面 " + targetPackage);
                                openMarketDetail(activity, targetPackage);
                            } else {
                                LogUtils.debug(logTag, "onDismiss:  跳转自己的商店页面 ");
                                MarketUtils.openCurrentAppInMarket(activity);
                            }
                            // Only a closed dialog lets the game go on; the update button keeps it open.
                            if (!isShowing()) {
                                callBack.showDialogCallback(0);
                            }
                        }
                    });
                    //上报弹窗展示
                    reportShowEvent();
                    dialog.show();
                }
            });
        } else {
            // Without a dialog the callback runs synchronously on the caller's thread.
            callBack.showDialogCallback(0);
        }

    }

    /**
     * Logs the call and then starts the intent; a null intent returns without doing anything.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (i == null) return;
        context.startActivity(i);
    }
}
