package dialog;

import android.content.Context;

import com.common.gdpr.R;

/**
 * GDPR page 2: how the data is used. Accept returns 1 (allow both), the partner list returns 2.
 */
public class Page2Dialog extends GdprDialog {

    public Page2Dialog(Context context, ResultListener resultListener) {
        super(context, 2, resultListener);
    }

    @Override
    protected void buildContent() {
        addText(getContext().getString(R.string.gdpr_title), 20, true);
        addText(getContext().getString(R.string.gdpr_page2_message), 15, false);
        addButton(R.string.gdpr_accept, true, Page1Dialog.TYPE_ALLOW_BOTH);
        addButton(R.string.gdpr_partners, false, Page1Dialog.TYPE_MANAGE);
    }
}
