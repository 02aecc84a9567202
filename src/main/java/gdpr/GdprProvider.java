/*
 * Keeps two consent flags, data collection and privacy, cached in memory, and loads each from
 * PrefsStore on first read, defaulting to false. Each setter updates the cache, persists the flag,
 * then recomputes and persists a numeric state code built from both flags. getStateCode loads the
 * stored code lazily, giving -1 if none was ever written. shouldShowLauncherAct combines an
 * app-location constant, the older consent status held by GDPRHelper and a display flag from the
 * same helper.
 */
package gdpr;

import android.content.Context;

import com.common.common.UserApp;
import com.common.common.ConstantReader;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.GDPRHelper;

public class GdprProvider {

    /**
     * Eagerly created single instance, so the cached flags and code are shared by every caller.
     */
    private static final GdprProvider instance = new GdprProvider();

    public static GdprProvider getInstance(){
        return instance;
    }

    /**
     * Kept distinct from the -1 default in getStateCode, so a missing stored code is read only
     * once and is not fetched again.
     */
    private final int uninitializedCode = -2;

    private Boolean collectionDataFlag;
    private Boolean privacyFlag;
    private int stateCode = uninitializedCode;

    private GdprProvider() {
    }

    public boolean isCollectionDataAllowed(Context context) {
        // A null Boolean means not loaded yet; only the first call reads preferences, later calls
        // return the cached value.
        if (collectionDataFlag == null) {
            collectionDataFlag = PrefsStore.getInstance().getBooleanLegacy(context, "DBT_GDPR_CollectionData_FLAG_KEY", false);
        }
        return collectionDataFlag;

    }

    public boolean isPrivacyAllowed(Context context) {
        if (privacyFlag == null) {
            privacyFlag = PrefsStore.getInstance().getBooleanLegacy(context, "DBT_GDPR_Privacy_FLAG_KEY", false);
        }
        return privacyFlag;
    }

    public void setCollectionDataAllowed(Context context, boolean collectionData) {
        collectionDataFlag = collectionData;
        PrefsStore.getInstance().putBooleanLegacy(context, "DBT_GDPR_CollectionData_FLAG_KEY", collectionData);
        // Runs after the field assignment, because updateStateCode reads the flags through the
        // getters and so sees the new cached value.
        updateStateCode(context);
    }

    public void setPrivacyAllowed(Context context, boolean privacy) {
        privacyFlag = privacy;
        PrefsStore.getInstance().putBooleanLegacy(context, "DBT_GDPR_Privacy_FLAG_KEY", privacy);
        updateStateCode(context);
    }

    public void updateStateCode(Context context) {

        int firstDigit = isCollectionDataAllowed(context)? 1 : 0;
        int secondDigit = (isPrivacyAllowed(context)? 2 : 3);

        // Collection allowed with privacy denied gives 1*10+3 = 13, both allowed gives 12, privacy
        // only gives 2 and neither gives 3; a 0 first digit leaves a one-digit code.
        stateCode = firstDigit * 10 + secondDigit;

        PrefsStore.getInstance().putIntLegacy(context, "DBT_GDPR_STATE_CODE_FLAG_KEY", stateCode);
    }

    public int getStateCode(Context context) {
        if (stateCode == uninitializedCode) {
            stateCode = PrefsStore.getInstance().getIntLegacy(context, "DBT_GDPR_STATE_CODE_FLAG_KEY", -1);
        }
        return stateCode;
    }

    public boolean shouldShowLauncherAct(Context context) {
        // Only the value 1 counts; a missing constant defaults to 0 and disables the launcher
        // screen.
        boolean isGDPRAppLocation = ConstantReader.getIntConstant("AppLocation", 0) == 1;

        boolean canShowFlag = GDPRHelper.getInstance().getCanLauncherActShowFlag(context);
        return isGDPRAppLocation && !isOldGdprPermitted() && canShowFlag;
    }

    public boolean isOldGdprPermitted() {
        boolean isOldGdprPermitted = false;
        int consentStatus = GDPRHelper.getInstance().getGDPRConsentStatus(UserApp.curApp());
        // The helper's int is compared with enum ordinals: NON_PERSONALIZED or UNKNOWN means not
        // permitted, and any other value counts as permitted.
        if(consentStatus == ConsentStatus.NON_PERSONALIZED.ordinal() || consentStatus == ConsentStatus.UNKNOWN.ordinal()){
            LogUtils.debug("GDPRProvider"," Old GDPR not Permitted, EEA and status is NON_PERSONALIZED or UNKNOWN");
        }else {
            LogUtils.debug("GDPRProvider", " Old GDPR Permitted," );
            isOldGdprPermitted = true;
        }
        return isOldGdprPermitted;
    }


}
