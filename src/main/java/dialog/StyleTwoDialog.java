package dialog;

import android.content.Context;

import com.common.gdpr.R;

/**
 * GDPR style 2: a single notice whose only answer is 1 (allow both).
 */
public class StyleTwoDialog extends GdprDialog {

    public StyleTwoDialog(Context context, ResultListener resultListener) {
        super(context, 4, resultListener);
    }

    @Override
    protected void buildContent() {
        addText(getContext().getString(R.string.gdpr_title), 20, true);
        addText(getContext().getString(R.string.gdpr_style2_message), 15, false);
        addButton(R.string.gdpr_ok, true, Page1Dialog.TYPE_ALLOW_BOTH);
    }
}
