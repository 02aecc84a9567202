/*
 * Runnable that showPage2Dialog posts to the UI thread; it shows Page2 with a Page2ResultListener
 * and tracks a page-2 show event.
 */
package gdpr;

import android.content.Context;

import dialog.Page2Dialog;

public class ShowPage2Task implements Runnable {

    final Context context;
    final GdprManager gdprManager;

    public ShowPage2Task(GdprManager gdprManager, Context context) {
        this.gdprManager = gdprManager;
        this.context = context;
    }

    @Override
    public void run() {

        new Page2Dialog(context, new Page2ResultListener(ShowPage2Task.this)).show();
        gdprManager.trackDialogEvent("2", "show", null);
    }

}
