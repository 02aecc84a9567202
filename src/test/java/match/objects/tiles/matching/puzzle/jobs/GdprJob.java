/*
 * Reads the GDPR provider's location and state code and opens its in-app settings on the host
 * activity. In the EEA-or-unknown case it then taps the personalised-ads control and Save, and
 * prints the state code and the ads permission again.
 */
package match.objects.tiles.matching.puzzle.jobs;

import com.common.common.act.v2.ActManager;
import com.common.route.privacy.GDPRProvider;

import app.core.ServiceManager;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "gdpr": the game opens the GDPR settings; the user turns personalised ads off and saves.
 */
public class GdprJob implements Runnable {
    @Override
    public void run() {
        GDPRProvider gdpr = ServiceManager.getInstance().getSingleProvider(GDPRProvider.class);
        System.out.println("   in the EEA or unknown: " + gdpr.locationInEeaOrUnknown() + ", state code " + gdpr.getGDPRStateCode(AppDriver.app()));
        gdpr.showGDPRInApp(ActManager.getInstance().getHostHelper().getAct(), 1, null,
                (style, code, msg) -> System.out.println("   GDPR settings answered: style " + style + ", code " + code));
        AppDriver.run(200);
        // Outside the EEA the job stops here, without tapping anything or printing the final
        // state.
        if (!gdpr.locationInEeaOrUnknown()) {
            System.out.println("   outside the EEA the settings show nothing");
            return;
        }
        System.out.println("   screen: " + AppDriver.screenTexts());
        // Save is tapped only if the personalised-ads tap succeeded, because && short-circuits.
        // The 200 ms run lets the save land before the state is read again.
        if (AppDriver.tap("Personalised ads") && AppDriver.tap("Save")) {
            AppDriver.run(200);
        }
        System.out.println("   state code " + gdpr.getGDPRStateCode(AppDriver.app()) + ", personalised ads allowed: " + gdpr.isAllowShowPersonalAds(AppDriver.app()));
    }
}
