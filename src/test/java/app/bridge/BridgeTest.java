package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.webview.BaseWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

/**
 * The game calls a bridge once its screen is open; the bridge reaches its provider, or answers its
 * default when the build has none.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void theFeedbackBridgeOpensTheServersFeedbackPageAndABridgeWithoutProviderAnswersItsDefault() {
        GameAct game = AppDriver.launchToGame(60000);
        assertNotNull(game);
        // Drains the starts the launch queued, so the next started activity is the one that
        // showFeedback2 opens.
        while (AppDriver.nextStarted() != null) {
            // the activities the launch started are already open
        }

        assertTrue(SdkInitializer.isShowFeedback2());
        SdkInitializer.showFeedback2(game);
        Intent page = Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("the feedback page opened", page);
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the backend's base URL with /feedback appended.
        assertEquals(BackendServer.url() + "/feedback", page.getStringExtra(BaseWebViewActivity.URL_KEY));

        // QrCodeFacade has no provider in this build, so it answers its default instead of a path.
        assertEquals("", QrCodeFacade.getQrCodePath("code", 100, 100));
    }
}
