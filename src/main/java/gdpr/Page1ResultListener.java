/*
 * Handles the answer from Page1 in the launcher flow. Accepting both permissions stores them,
 * clears showingDialog, saves the launcher show flag and reports 12 to launcherCallback; any other
 * answer tracks a goForward event and opens Page2. Manager state is reached only through
 * GdprManager's static accessors.
 */
package gdpr;


import com.common.common.utils.LogUtils;
import com.google.ads.consent.GDPRHelper;

import dialog.GdprDialog;

public class Page1ResultListener implements GdprDialog.ResultListener {

    private final ShowPage1Task task;

    public Page1ResultListener(ShowPage1Task task) {
        this.task = task;
    }

    @Override
    public boolean onResult(int requestCode, int returnCode) {
        // Only returnCode 1 counts as accepting both; every other value moves on to Page2, with
        // nothing stored.
        if (returnCode == 1) {//返回值TYPE_ALLOW_BOTH
            //保存结果
            GdprProvider.getInstance().setCollectionDataAllowed(GdprManager.getAppContextFor(task.gdprManager), true);
            GdprProvider.getInstance().setPrivacyAllowed(GdprManager.getAppContextFor(task.gdprManager), true);
            GdprManager.setShowingDialog(task.gdprManager, false);
            GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
            LogUtils.debug(GdprManager.TAG, "用户保存GDPR设置 " + "Allow Collect Data == true, Allow Ads Personalized == true.");
            if (GdprManager.getLauncherCallback(task.gdprManager) != null) {
                GdprManager.getLauncherCallback(task.gdprManager).onComplete(0, 12, null);
            }
            task.gdprManager.trackDialogEvent("1", "confirmation", "TYPE_ALLOW_BOTH");
        } else {
            //如果不是，前往page2
            task.gdprManager.trackDialogEvent("1", "goForward", null);
            // showingDialog stays true while the flow continues to Page2.
            GdprManager.showPage2DialogFor(task.gdprManager, task.context);
        }
        return true;
    }

    @Override
    public void onDismiss() {

    }

}
