/*
 * Seeds the backend's sensitive-word list, sends two nicknames to the check, waits up to 10
 * seconds for both answers and prints them.
 */
package match.objects.tiles.matching.puzzle.jobs;

import java.util.Arrays;

import app.bridge.SensitiveWordFacade;
import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "sensitive": the backend is given the words "cheat" and "spam"; the game checks two
 * nicknames.
 */
public class SensitiveJob implements Runnable {
    @Override
    public void run() {
        BackendServer.state.put("sensitiveWords", Arrays.asList("cheat", "spam"));
        // Each callback writes its own slot, so the answers may arrive in either order. A slot
        // that is still null means that nickname has not been answered yet.
        final String[] answers = new String[2];
        SensitiveWordFacade.checkThirdSensitiveInfo(1, "CheatMaster", "nickname", r -> answers[0] = r);
        SensitiveWordFacade.checkThirdSensitiveInfo(1, "TileQueen", "nickname", r -> answers[1] = r);
        AppDriver.runUntil(() -> answers[0] != null && answers[1] != null, 10000);
        System.out.println("   \"CheatMaster\": " + answers[0]);
        System.out.println("   \"TileQueen\": " + answers[1]);
    }
}
