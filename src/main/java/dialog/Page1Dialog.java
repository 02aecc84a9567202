package dialog;

import android.content.Context;

import com.common.gdpr.R;

/**
 * GDPR page 1: what the app asks for. Accept returns 1 (allow both), Manage options returns 2.
 */
public class Page1Dialog extends GdprDialog {
    public static final int TYPE_ALLOW_BOTH = 1;
    public static final int TYPE_MANAGE = 2;

    public interface CloseListener {
        void onClosed(int code, boolean isStyleTwo);
    }

    private final boolean askPersonalAds;
    private final boolean askDataCollection;
    private final CloseListener closeListener;

    public Page1Dialog(Context context, boolean askPersonalAds, boolean askDataCollection, ResultListener resultListener, CloseListener closeListener) {
        super(context, 1, resultListener);
        this.askPersonalAds = askPersonalAds;
        this.askDataCollection = askDataCollection;
        this.closeListener = closeListener;
    }

    @Override
    protected void buildContent() {
        addText(getContext().getString(R.string.gdpr_title), 20, true);
        addText(getContext().getString(R.string.gdpr_page1_message), 15, false);
        if (askPersonalAds) {
            addText("• " + getContext().getString(R.string.gdpr_personal_ads), 15, false);
        }
        if (askDataCollection) {
            addText("• " + getContext().getString(R.string.gdpr_data_collection), 15, false);
        }
        addButton(R.string.gdpr_accept, true, TYPE_ALLOW_BOTH);
        addButton(R.string.gdpr_manage, false, TYPE_MANAGE);
    }

    @Override
    protected void onClosed(int returnCode) {
        if (closeListener != null) {
            closeListener.onClosed(returnCode, false);
        }
    }
}
