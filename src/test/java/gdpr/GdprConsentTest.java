/*
 * Drives the consent flow through the real screens, then asks the GDPR provider from the service
 * registry what it stored. Under a German locale, launch shows the consent dialog. The in-app
 * dialog is then opened three times, and each tap-through is checked against its callback code and
 * the provider's gates. Under a US locale, the launcher call answers code 1 with no dialog. The
 * backend starts once per class and the registry is cleared after each test, so the provider is
 * fetched anew each time.
 */
package gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.common.privacy.base.PrivacyActivity;
import com.common.route.privacy.GDPRProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceManager;
import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
public class GdprConsentTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    private static GDPRProvider gdpr() {
        // Looked up on each call, because the registry is reset between tests.
        return ServiceManager.getInstance().getSingleProvider(GDPRProvider.class);
    }

    /** The in-app settings: the vendor page starts from the saved choice, and each answer is saved and answered with its code. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void inAppChoicesAreSavedAndAnswerTheQueries() {
        AppDriver.launch();
        // Each pass opens any activity the app started, waiting at most 1 ms, then reads the
        // screen text. Passes repeat until Accept all shows or 60 seconds pass.
        assertTrue(AppDriver.runUntil(() -> {
            AppDriver.follow(Activity.class, 1);
            return AppDriver.screenTexts().contains("Accept all");
        }, 60000));
        assertTrue(AppDriver.tap("Accept all"));
        GameAct game = AppDriver.follow(GameAct.class, 60000);
        assertNotNull(game);
        GDPRProvider gdpr = gdpr();
        assertTrue(gdpr.locationInEeaOrUnknown());
        // After Accept all the code is 12; the later answers move it to 13, then 2.
        assertEquals(12, gdpr.getGDPRStateCode(game));
        assertTrue(gdpr.isAlreadyAgreedGDPR());
        assertTrue(gdpr.isAllowShowPersonalAds(game));

        List<int[]> results = new ArrayList<>();
        // Style 7 is passed in and comes back as the first callback value. Each dialog appends one
        // pair, so results index 0, 1 and 2 match the three dialogs in order.
        gdpr.showGDPRInApp(game, 7, null, (style, code, msg) -> results.add(new int[]{style, code}));
        // Lets the dialog come up before any tap.
        AppDriver.run(100);
        // Personalised ads go off from the accepted state while collection stays on, which gives
        // 13 and ends full agreement.
        assertTrue(AppDriver.tap("Personalised ads"));
        assertTrue(AppDriver.tap("Save"));
        assertEquals(7, results.get(0)[0]);
        assertEquals("collection only", 13, results.get(0)[1]);
        assertEquals(13, gdpr.getGDPRStateCode(game));
        assertTrue(gdpr.canCollectDataInEEA(game));
        assertFalse(gdpr.isAllowShowPersonalAds(game));
        assertFalse(gdpr.isAlreadyAgreedGDPR());

        gdpr.showGDPRInApp(game, 7, null, (style, code, msg) -> results.add(new int[]{style, code}));
        AppDriver.run(100);
        // The toggles start from the saved 13: personalised ads go back on and data collection
        // goes off, giving 2.
        assertTrue(AppDriver.tap("Personalised ads"));
        assertTrue(AppDriver.tap("Data collection"));
        assertTrue(AppDriver.tap("Save"));
        assertEquals("personal ads only", 2, results.get(1)[1]);
        assertFalse(gdpr.canCollectDataInEEA(game));
        assertTrue(gdpr.isAllowShowPersonalAds(game));

        gdpr.showGDPRInApp(game, 7, null, (style, code, msg) -> results.add(new int[]{style, code}));
        AppDriver.run(100);
        assertTrue(AppDriver.tap("Privacy Policy"));
        boolean policy = false;
        // Drains every queued start intent; any intent naming PrivacyActivity counts, and the
        // queue ends empty.
        for (Intent next = AppDriver.nextStarted(); next != null; next = AppDriver.nextStarted()) {
            policy |= next.getComponent() != null && PrivacyActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue("the policy page opens", policy);
        assertTrue("the vendor page stays open", AppDriver.screenTexts().contains("Manage your choices"));
        assertTrue(AppDriver.tap("Back"));
        // Back answers with 4 and leaves the saved state at 2.
        assertEquals("back", 4, results.get(2)[1]);
        assertEquals("back keeps the saved choice", 2, gdpr.getGDPRStateCode(game));
    }

    /** Outside the EEA the launcher shows nothing, goes on with code 1, and every gate is open. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideTheEeaTheLauncherGoesOnWithoutDialogs() {
        // A bare activity, with no launch, is enough for the launcher call outside the EEA.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDPRProvider gdpr = gdpr();
        // -9 marks "no answer yet"; the wait ends as soon as the callback writes any other code.
        int[] code = {-9};
        gdpr.showGDPRInLauncher(activity, (style, resultCode, msg) -> code[0] = resultCode);
        assertTrue(AppDriver.runUntil(() -> code[0] != -9, 5000));
        assertEquals(1, code[0]);
        assertFalse(gdpr.isShowingGDPRDialog());
        assertFalse(gdpr.locationInEeaOrUnknown());
        assertTrue(gdpr.canCollectDataInEEA(activity));
        assertTrue(gdpr.canUsePrivacyDataInEEA(activity));
        assertTrue(gdpr.isAllowShowPersonalAds(activity));
    }
}
