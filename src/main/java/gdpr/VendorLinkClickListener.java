/*
 * When a vendor's link in the vendor list is tapped, opens that vendor's policy page through
 * GdprManager.openLink, using the task's Activity.
 */
package gdpr;

import android.app.Activity;

import com.common.common.utils.LogUtils;

import dialog.VendorListDialog;


public class VendorLinkClickListener implements VendorListDialog.LinkClickListener {

    private final VendorListTask task;

    public VendorLinkClickListener(VendorListTask task) {
        this.task = task;
    }

    @Override
    public void onLinkClick(CompanyInfo company, int position) {
        LogUtils.debug(GdprManager.TAG, "Company == " + company.getName() + ",Link == " + company.getPolicyUrl());
        // The company name is passed as the page title and the policy URL as the page to open;
        // task.context must be an Activity.
        GdprManager.openLink((Activity) task.context, company.getName(), company.getPolicyUrl(), company.getPolicyUrl());
    }

}
