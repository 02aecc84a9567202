/*
 * Sends one question to the AIGC client and forwards its single answer to the game through
 * CallbackHandler.onAigcAsk, with status "1" on success or "0" on failure. run then pumps the app
 * until either handler sets the shared done flag or 20 seconds pass.
 */
package match.objects.tiles.matching.puzzle.jobs;

import app.aigc.AigcRequestClient;
import app.callback.CallbackHandler;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "aigc": the game asks the AIGC service a question; the answer goes back through the
 * aigcAsk callback.
 */
public class AigcJob implements Runnable {
    @Override
    public void run() {
        // A one-element array, because the anonymous callback may only capture effectively final
        // locals yet must still set the flag.
        final boolean[] done = {false};
        AigcRequestClient.postRequest("demo-key", "demo-secret", "0", "", "", "{\"content\":\"a hint for level 3\"}",
                new AigcRequestClient.AigcCallback() {
                    @Override
                    public void onSuccess(String response) {
                        CallbackHandler.getInstance().onAigcAsk("1", response);
                        done[0] = true;
                    }

                    @Override
                    public void onFail(String errMsg) {
                        CallbackHandler.getInstance().onAigcAsk("0", errMsg);
                        done[0] = true;
                    }
                });
        AppDriver.runUntil(() -> done[0], 20000);
    }
}
