/*
 * Decodes the vendor list's returnCode and applies it: 1000 opens the privacy policy, 0 or any
 * code of 10 or more stores the two permissions and reports the outcome, and anything else goes
 * back. In the in-app flow results go to dialogCallback with the saved styleCode. In the launcher
 * flow the show flag is saved, results go to launcherCallback with style 0, and going back reopens
 * Page2. Outcome codes are 2 (personal ads only), 3 (neither), 12 (both) and 13 (collection only).
 */
package gdpr;


import com.common.common.utils.LogUtils;
import com.google.ads.consent.GDPRHelper;

import java.util.Locale;

import dialog.GdprDialog;

public class VendorResultListener implements GdprDialog.ResultListener {

    private final VendorListTask task;

    public VendorResultListener(VendorListTask task) {
        this.task = task;
    }

    @Override
    public boolean onResult(int requestCode, int returnCode) {

        // The only path that returns false; nothing is stored and no callback runs.
        if (returnCode == 1000) {//打开隐私政策页
            GdprManager.openPrivacyPolicyFor(task.gdprManager, task.context);
            return false;
        }

        // Examples: 110 allows both, 10 collection only, 100 personal ads only, and 0 neither; 210
        // counts as collection only because 210 / 100 is 2. Codes 1 to 9 and negative codes fall
        // to the go-back branch.
        if (returnCode == 0 || returnCode >= 10) {//0或大于等于10：保存用户选择
            // returnCode % 100 == 10 表示允许数据收集
            boolean allowCollectData = returnCode % 100 == 10;
            // returnCode / 100 == 1 表示允许个性化广告
            boolean allowPersonalAds = (returnCode / 100 == 1);

            // Both choices are stored before any callback runs, so a caller that reads them when
            // notified sees the new values.
            GdprProvider.getInstance().setCollectionDataAllowed(GdprManager.getAppContextFor(task.gdprManager), allowCollectData);
            GdprProvider.getInstance().setPrivacyAllowed(GdprManager.getAppContextFor(task.gdprManager), allowPersonalAds);
            GdprManager.setShowingDialog(task.gdprManager, false);

            // The task's inAppFlow flag decides which callback hears the result, and whether the
            // launcher show flag is saved.
            if (task.inAppFlow) {
                if (GdprManager.getDialogCallback(task.gdprManager) != null) {
                    if (!allowCollectData) {
                        if (allowPersonalAds) {//拒绝数据收集但是允许PA
                            GdprManager.getDialogCallback(task.gdprManager).onComplete(GdprManager.getStyleCode(task.gdprManager), 2, null);
                        } else {
                            GdprManager.getDialogCallback(task.gdprManager).onComplete(GdprManager.getStyleCode(task.gdprManager), 3, null);
                        }
                    } else {
                        if (allowPersonalAds) {
                            GdprManager.getDialogCallback(task.gdprManager).onComplete(GdprManager.getStyleCode(task.gdprManager), 12, null);
                        } else {
                            GdprManager.getDialogCallback(task.gdprManager).onComplete(GdprManager.getStyleCode(task.gdprManager), 13, null);
                        }
                    }
                }
            } else {

                // In the launcher flow the dialog is recorded as shown, whatever the choice was.
                GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
                if (GdprManager.getLauncherCallback(task.gdprManager) != null) {
                    if (!allowCollectData) {
                        if (allowPersonalAds) {//拒绝数据收集但是允许PA
                            GdprManager.getLauncherCallback(task.gdprManager).onComplete(0, 2, null);
                        } else {
                            GdprManager.getLauncherCallback(task.gdprManager).onComplete(0, 3, null);
                        }
                    } else {
                        if (allowPersonalAds) {//允许数据收集和PA
                            GdprManager.getLauncherCallback(task.gdprManager).onComplete(0, 12, null);
                        } else {//允许数据收集但不允许PA
                            GdprManager.getLauncherCallback(task.gdprManager).onComplete(0, 13, null);
                        }
                    }
                }
            }
            LogUtils.debug(GdprManager.TAG, String.format(Locale.ENGLISH, "用户保存GDPR设置 Allow Collect Data == %s, Allow Ads Personalized == %s.", allowCollectData ? "true" : "false", allowPersonalAds ? "true" : "false"));
            // The tracked agreeResult covers the same four cases as codes 12, 13, 2 and 3.
            if (allowCollectData && allowPersonalAds) {
                task.gdprManager.trackDialogEvent("3", "confirmation", "TYPE_ALLOW_BOTH");
            } else if (allowCollectData) {
                task.gdprManager.trackDialogEvent("3", "confirmation", "TYPE_ALLOW_DATA_COLLECTION");
            } else if (allowPersonalAds) {
                task.gdprManager.trackDialogEvent("3", "confirmation", "TYPE_ALLOW_PA_ONLY");
            } else {
                task.gdprManager.trackDialogEvent("3", "confirmation", "NOT_ALLOW_BOTH");
            }
        } else {
            //返回上一页
            if (task.inAppFlow) {
                if (GdprManager.getDialogCallback(task.gdprManager) != null) {
                    GdprManager.getDialogCallback(task.gdprManager).onComplete(GdprManager.getStyleCode(task.gdprManager), 4, null);
                }
                task.gdprManager.trackDialogEvent("3", "goBack", null);
            } else {
                task.gdprManager.trackDialogEvent("3", "goBack", null);
                GdprManager.showPage2DialogFor(task.gdprManager, task.context);
            }
        }
        return true;
    }

    @Override
    public void onDismiss() {

    }

}
