/*
 * Receives the vendor list's close notification and ignores it, holding the VendorListTask it was
 * built for.
 */
package gdpr;

import dialog.Page1Dialog;

public class VendorCloseListener implements Page1Dialog.CloseListener {

    private final VendorListTask task;

    public VendorCloseListener(VendorListTask task) {
        this.task = task;
    }

    @Override
    public void onClosed(int position, boolean status) {
    }

}
