/*
 * Handles the answer from Page2 in the launcher flow. Accepting both permissions stores them,
 * clears showingDialog, saves the launcher show flag and reports 12 to launcherCallback. Any other
 * answer opens the vendor list in launcher mode (inAppFlow false, no message).
 */
package gdpr;


import com.common.common.utils.LogUtils;
import com.google.ads.consent.GDPRHelper;

import dialog.GdprDialog;

public class Page2ResultListener implements GdprDialog.ResultListener {

    private final ShowPage2Task task;

    public Page2ResultListener(ShowPage2Task task) {
        this.task = task;
    }

    @Override
    public boolean onResult(int requestCode, int returnCode) {
        if (returnCode == 1) {//返回值TYPE_ALLOW_BOTH
            //保存结果
            GdprProvider.getInstance().setCollectionDataAllowed(GdprManager.getAppContextFor(task.gdprManager), true);
            GdprProvider.getInstance().setPrivacyAllowed(GdprManager.getAppContextFor(task.gdprManager), true);
            GdprManager.setShowingDialog(task.gdprManager, false);
            GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
            if (GdprManager.getLauncherCallback(task.gdprManager) != null) {
                GdprManager.getLauncherCallback(task.gdprManager).onComplete(0, 12, null);
            }
            LogUtils.debug(GdprManager.TAG, "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
            task.gdprManager.trackDialogEvent("2", "confirmation", "TYPE_ALLOW_BOTH");
        } else {
            //如果不是，前往Vendor页面
            task.gdprManager.trackDialogEvent("2", "goForward", null);
            // In launcher mode the vendor list starts with both switches on and reports through
            // launcherCallback; going back from it reopens Page2.
            GdprManager.showVendorDialogFor(task.gdprManager, task.context, null, false);
        }
        return true;
    }

    @Override
    public void onDismiss() {

    }

}
