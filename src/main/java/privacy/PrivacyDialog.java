package privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.common.ConstantReader;
import com.common.common.R;
import com.common.common.UserAppHelper;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;

/**
 * Asks once for agreement to the terms and the privacy policy. Overseas builds (AppLocation 1)
 * and users who agreed before go on at once.
 */
public class PrivacyDialog {
    private static final String TAG = "PrivacyDialog";
    private static final String AGREED_KEY = "PRIVACY_AGREED";

    private static Boolean agreed;

    /**
     * Loads the stored agreement before the first identifier read.
     */
    public static void checkInit() {
        agreed = "1".equals(PrefsStore.getInstance().getString2(AGREED_KEY, "0"));
    }

    public static boolean isPrivacyGranted() {
        if (agreed == null) {
            checkInit();
        }
        return ConstantReader.getIntConstant("AppLocation", 0) == 1 || agreed;
    }

    /**
     * True while identifiers may not be read.
     */
    public static boolean isRestricted() {
        return !isPrivacyGranted();
    }

    public static void showPrivacyDialog() {
        show(UserAppHelper.getTopActivity(), null);
    }

    public static void show(final Activity activity, final PrivacyDelegate delegate) {
        if (isPrivacyGranted()) {
            LogUtils.debug(TAG, "privacy already agreed");
            if (delegate != null) {
                delegate.onComplete(1, "agreed");
            }
            return;
        }
        if (activity == null || activity.isFinishing()) {
            if (delegate != null) {
                delegate.onComplete(0, "no activity");
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsStore.getInstance().putString2(AGREED_KEY, "1");
                        agreed = true;
                        PrivacyBaseProviderImpl.markTempAgreed();
                        if (delegate != null) {
                            delegate.onComplete(1, "agreed");
                        }
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (delegate != null) {
                            delegate.onComplete(0, "declined");
                        }
                    }
                })
                .show();
    }
}
