/*
 * Drives the app to its game screen, opens the privacy policy from there, and checks that a page
 * showing "Privacy Policy" appears whose web view last loaded the privacy.html file bundled in the
 * app's assets.
 */
package privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.privacy.base.PrivacyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void privacyPolicyFromTheGameShowsTheBundledPage() {
        GameAct game = AppDriver.launchToGame(60000);
        assertNotNull(game);
        PrivacyBaseProviderImpl.openPrivacyPolicyPage(game);
        PrivacyActivity page = AppDriver.follow(PrivacyActivity.class, 5000);
        assertNotNull("the privacy page opened", page);
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("Privacy Policy"));
        WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull("the page holds a web view", web);
        // Robolectric's shadow remembers the last URL handed to the web view, so this proves the
        // bundled asset, not a remote page, was requested.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order that returns the first WebView found at or under v, or
     * null when the tree holds none.
     */
    private static WebView findWebView(View v) {
        // WebView is itself a ViewGroup, so this check must come first; otherwise the search would
        // descend into the web view's children instead of returning it.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
