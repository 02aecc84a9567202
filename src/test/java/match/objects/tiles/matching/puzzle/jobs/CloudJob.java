/*
 * Uploads one save slot through FenriRexHelper, then downloads the same slot, and hands each
 * result to the game's matching CallbackHandler method. A shared counter orders the steps. The
 * download starts only once the upload callback has raised the counter to 1, or after 20 seconds,
 * and run ends at 2 or after another timeout.
 */
package match.objects.tiles.matching.puzzle.jobs;

import app.callback.CallbackHandler;
import app.fenrirex.FenriRexHelper;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "cloud": the game uploads a save and pulls it back; the answers go back through the
 * uploadFenriRex and pullFenriRex callbacks.
 */
public class CloudJob implements Runnable {
    @Override
    public void run() {
        // A counter inside an array so that both anonymous callbacks can raise it.
        final int[] done = {0};
        FenriRexHelper.reportData("slot1", "{\"level\":3,\"coins\":120}", new FenriRexHelper.UploadCallback() {
            @Override
            public void onResult(int flag, String msg, String dataKey) {
                CallbackHandler.getInstance().onUploadFenriRex(flag, msg, dataKey);
                done[0]++;
            }
        });
        AppDriver.runUntil(() -> done[0] == 1, 20000);
        FenriRexHelper.downloadData("slot1", new FenriRexHelper.DownloadCallback() {
            @Override
            public void onResult(int flag, String msg, String dataKey, String dataJsonStr) {
                CallbackHandler.getInstance().onPullFenriRex(flag, msg, dataKey, dataJsonStr);
                done[0]++;
            }
        });
        AppDriver.runUntil(() -> done[0] == 2, 20000);
    }
}
