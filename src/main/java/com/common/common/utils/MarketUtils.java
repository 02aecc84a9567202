package com.common.common.utils;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.common.common.OnlineConfig;
import com.common.common.R;
import com.common.common.statistic.ApmReporter;
import com.safedk.android.utils.Logger;

import java.util.List;

import sdkinit.SdkInitializer;

public class MarketUtils {

    /**
     * Passes showFeedback as false, so the EMUI feedback shortcut in startMarket is never taken
     * from here.
     */
    public static boolean openMarket(Context context, String packageName, String marketPkg) {
        return startMarket(context, packageName, marketPkg, false);
    }

    public static boolean launchMarketForResult(Activity activity) {
        // A null activity is replaced by the current top activity; if there is none either,
        // nothing is launched and false is returned.
        if (activity == null) {
            activity = UserAppHelper.getTopActivity();
        }
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The details page is always for this app's own package.
        intent.setData(Uri.parse("market://details?id=" + UserApp.curApp().getPackageName()));
        String pubChannelApp = DisplayUtil.getPubChannelApp();
        boolean setSuccess = false;
        // The intent is pinned only when the channel store is installed; setSuccess records this
        // so the catch knows the store-specific fallbacks are worth trying.
        if (null != pubChannelApp && InstallInfo.getInstance().isPackageInstalled(activity, pubChannelApp)) {
            intent.setPackage(pubChannelApp);
            setSuccess = true;
        }
        boolean jump = false;
        try {
            // Request code 119 is the value onActivityResult checks before recording the review
            // time.
            startActivityForResultChecked(activity,  intent,  119);
            jump = true;
            LogUtils.d("好评1启动");
        } catch (Exception ex) {
            if (setSuccess) {
                //报错，那么找到当前包的包名，去获取属于这个启动包的Activity
                try {
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(pubChannelApp, 0);
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(pi.packageName);

                    List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

                    // With no launcher activity the list is empty and next() throws; the inner
                    // catch absorbs this, leaving jump false so the unpinned attempt runs.
                    ResolveInfo ri = apps.iterator().next();
                    if (ri != null) {
                        String packageName = ri.activityInfo.packageName;
                        String className = ri.activityInfo.name;

                        // 创建一个 Intent 来启动应用主 Activity
                        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launchIntent.setComponent(new android.content.ComponentName(packageName, className));

                        startActivityForResultChecked(activity,  launchIntent,  119);

                        jump = true;
                        LogUtils.d("好评2启动");
                    }
                } catch (Exception le) {
                    le.printStackTrace();
                }

                if (!jump) {
                    intent.setPackage(null);
                    try {
                        startActivityForResultChecked(activity,  intent,  119);
                        jump = true;
                        LogUtils.d("好评3启动");
                    } catch (Exception e) {
                        e.printStackTrace();
                        String noMarketHint = UserApp.curApp().getString(R.string.no_market_hint);
                        DialogHelper.getInstance().showMessage(activity, noMarketHint, true);
                        jump = false;
                    }
                }
            } else {
                // Without a pinned store there is no further fallback, so the no-market message is
                // shown at once.
                ex.printStackTrace();
                String noMarketHint = UserApp.curApp().getString(R.string.no_market_hint);
                DialogHelper.getInstance().showMessage(activity, noMarketHint, true);
                jump = false;
            }
        }

        return jump;
    }

    public static void initSdk(Context context) {
        SdkInitializer.init(context);
    }

    /**
     * 从市场返回后的回调
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handle = false;
        // Only request code 119 is claimed; COMMENT is written only while empty, so it keeps the
        // time of the first return from the store.
        if (119 == requestCode) {
            String comment = UserAppHelper.getPrefString("COMMENT", "");
            if (comment == null || "".equals(comment)) {
                UserAppHelper.setPrefString("COMMENT", AdTagEncoder.getCurrentTime());
            }
            handle = true;
        }
        return handle;
    }

    /**
     * 打开当前应用应用市场
     */
    public static boolean openCurrentAppInMarket(Context context) {
        // showFeedback is true here, so a missing channel store is reported and, on EMUI,
        // redirected to feedback.
        return MarketUtils.startMarket(context, UserAppHelper.readPackageName(context), DisplayUtil.getPubChannelApp(), true);
    }

    // 启动
    public static boolean startMarket(Context context, String pkgName, String pubChannelApp, boolean showFeedback) {
        // The jump flag is reset at the start of every attempt, before any branch can return.
        UserAppHelper.setJumpFlag(false);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + pkgName));

        boolean isInstallPubaApp = InstallInfo.getInstance().isPackageInstalled(context, pubChannelApp);
        UserAppHelper.logInfo("即将跳转市场：pubChannelApp：" + pubChannelApp + ", is install:" + isInstallPubaApp + ", 当前设备系统：" + OSUtils.getRom().ordinal());

        boolean setSuccess = false;
        if (null != pubChannelApp && isInstallPubaApp) {
            intent.setPackage(pubChannelApp);
            setSuccess = true;
        } else {
            UserAppHelper.logInfo("即将跳转市场：原渠道不存在");
            // With the channel store missing and feedback requested, the case is reported. On EMUI
            // the feedback screen then replaces the store entirely, and true is returned without
            // sending any intent.
            if (showFeedback) {
                ApmReporter.postCatchedException(new Throwable("跳转评价时，安装渠道非当前市场渠道"));
                if (OSUtils.getRom() == OSUtils.ROM.EMUI) {
                    OnlineConfig.showFeedback(context);
                    return true;
                }
            }
        }
        boolean jump = false;
        try {
            startActivityChecked(context, intent);
            jump = true;
            UserAppHelper.logInfo("好评1启动");
        } catch (Exception ex) {
            if (setSuccess) {
                // Second step: launchApp opens the channel store app itself instead of
                // the details page.
                if (launchApp(context, pubChannelApp)) {
                    jump = true;
                    UserAppHelper.logInfo("好评2启动");
                } else {
                    intent.setPackage(null);
                    try {
                        startActivityChecked(context, intent);
                        jump = true;
                        UserAppHelper.logInfo("好评3启动");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This path shows a titled dialog, unlike the single-message dialog in
                        // launchMarketForResult.
                        String title = context.getString(R.string.hint);
                        String content = context.getString(R.string.no_market_hint);
                        MessageDialogs.getInstance().showMessage(context, title, content);
                        jump = false;
                    }
                }
            } else {
                ex.printStackTrace();
                String title = context.getString(R.string.hint);
                String content = context.getString(R.string.no_market_hint);
                MessageDialogs.getInstance().showMessage(context, title, content);
                jump = false;
            }
        }
        return jump;
    }

    /**
     * Opens the given app at its launcher activity; false when it has none or it cannot start.
     */
    private static boolean launchApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return false;
        }
        // NEW_TASK is added because the context may not be an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityChecked(context, launchIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logs the call and then forwards it; a null intent returns silently, and any exception from
     * the start propagates to the caller's fallback logic.
     */
    public static void startActivityForResultChecked(Activity activity, final Intent intent, final int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same contract as the result variant: a null intent is skipped, and start failures propagate
     * to the caller.
     */
    public static void startActivityChecked(Context context, final Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
