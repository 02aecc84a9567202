/*
 * Initialises sharing, shares a link and prints the intent the app started, together with the
 * action and extras of the intent wrapped inside it.
 */
package match.objects.tiles.matching.puzzle.jobs;

import android.content.Intent;

import app.bridge.ShareFacade;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "share": the game shares a link; the intent the app sends is shown.
 */
public class ShareJob implements Runnable {
    @Override
    public void run() {
        ShareFacade.initShare();
        ShareFacade.shareApp(0, "Tile Match", "Join me in Tile Match!", "https://example.org/tile-match", new String[0]);
        Intent sent = AppDriver.nextStarted();
        if (sent == null) {
            System.out.println("   no share intent");
            return;
        }
        // The started intent carries another intent under EXTRA_INTENT, and that inner intent
        // holds the shared text and link.
        Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("   the app sends " + sent.getAction() + " -> " + inner.getAction() + " " + inner.getExtras());
    }
}
