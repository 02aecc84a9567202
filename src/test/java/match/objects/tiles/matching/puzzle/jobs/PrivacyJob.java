/*
 * Opens the privacy policy and then the terms of service from the host activity. Each time it
 * follows the PrivacyActivity that the call starts, waiting up to 3 seconds, and prints that
 * page's intent extras, or "none" if no such page appeared.
 */
package match.objects.tiles.matching.puzzle.jobs;

import com.common.common.act.v2.ActManager;
import com.common.privacy.base.PrivacyActivity;

import match.objects.tiles.matching.puzzle.AppDriver;
import privacy.PrivacyBaseProviderImpl;

/**
 * The word "privacy": the game opens the privacy policy, then the terms of service.
 */
public class PrivacyJob implements Runnable {
    @Override
    public void run() {
        PrivacyBaseProviderImpl.openPrivacyPolicyPage(ActManager.getInstance().getHostHelper().getAct());
        PrivacyActivity page = AppDriver.follow(PrivacyActivity.class, 3000);
        System.out.println("   privacy page: " + (page == null ? "none" : page.getIntent().getExtras()));
        PrivacyBaseProviderImpl.openTermsService(ActManager.getInstance().getHostHelper().getAct());
        page = AppDriver.follow(PrivacyActivity.class, 3000);
        System.out.println("   terms page: " + (page == null ? "none" : page.getIntent().getExtras()));
    }
}
