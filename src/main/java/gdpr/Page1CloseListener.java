/*
 * Receives Page1's close notification and ignores it, holding the ShowPage1Task it was built for.
 */
package gdpr;

import dialog.Page1Dialog;

public class Page1CloseListener implements Page1Dialog.CloseListener {

    private final ShowPage1Task task;

    public Page1CloseListener(ShowPage1Task task) {
        this.task = task;
    }

    @Override
    public void onClosed(int code, boolean isStyleTwo) {
    }

}
