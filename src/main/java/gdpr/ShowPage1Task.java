/*
 * Runnable that showPage1Dialog posts to the UI thread; it builds Page1 with its result and close
 * listeners, shows it, and tracks a page-1 show event.
 */
package gdpr;

import android.content.Context;

import dialog.Page1Dialog;

public class ShowPage1Task implements Runnable {

    /**
     * Package-visible so the listeners can reach the Activity and the manager.
     */
    final Context context;
    final GdprManager gdprManager;

    public ShowPage1Task(GdprManager gdprManager, Context context) {
        this.gdprManager = gdprManager;
        this.context = context;
    }

    @Override
    public void run() {

        new Page1Dialog(context, true, true, new Page1ResultListener(ShowPage1Task.this), new Page1CloseListener(ShowPage1Task.this))
                .show();
        gdprManager.trackDialogEvent("1", "show", null);
    }

}
