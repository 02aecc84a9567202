/*
 * Unzips a bundled zip into the app's files folder through UnzipManager and forwards the result to
 * CallbackHandler.onUnZipPathToPath. It sends status 1 with the path on success or 0 with the
 * error on failure, and run waits up to 10 seconds for either callback.
 */
package match.objects.tiles.matching.puzzle.jobs;

import java.io.File;

import app.callback.CallbackHandler;
import app.zip.UnzipCallback;
import app.zip.UnzipManager;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "unzip": the game unzips its asset unzip_sample.zip into the app's files folder; the
 * answer goes back through the unZipPathToPath callback.
 */
public class UnzipJob implements Runnable {
    @Override
    public void run() {
        final boolean[] done = {false};
        String out = AppDriver.app().getFilesDir().getPath();
        UnzipManager.getInstance().unzipAsync("@assets/unzip_sample.zip", out, new UnzipCallback() {
            @Override
            public void onSuccess(String s) {
                // Checks that level/data.txt exists under the returned folder, which shows the
                // archive's contents were written there.
                System.out.println("   unzipped to " + s + ": " + new File(s, "level/data.txt").isFile());
                CallbackHandler.getInstance().onUnZipPathToPath(1, s);
                done[0] = true;
            }

            @Override
            public void onFailure(String err) {
                CallbackHandler.getInstance().onUnZipPathToPath(0, err);
                done[0] = true;
            }
        });
        AppDriver.runUntil(() -> done[0], 10000);
    }
}
