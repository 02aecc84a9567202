package app.ads;

import com.common.route.age.AgeProvider;

import app.core.ServiceManager;

/**
 * 年龄限制（COPPA）
 */
public class AgeRestrictionChecker {

    /**
     * The age provider answers true while the age is unset or 13 and above, so only a stored
     * "under 13" answer restricts the user.
     */
    public static boolean isAgeRestrictedUser() {
        AgeProvider provider = ServiceManager.getInstance().getSingleProvider(AgeProvider.class);
        // With no age provider registered, the user is not treated as restricted.
        if (provider == null) {
            return false;
        }
        return !provider.getAgeVaule();
    }
}
