package match.objects.tiles.matching.puzzle;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app in Robolectric (its host here) through StartRun. The arguments
 * (or the property start.jobs, which the pom fills from -Djobs) name jobs the game calls once the
 * game screen is open.
 */
public class StartMain {
    public static void main(String[] args) {
        if (args.length > 0) {
            // Arguments override -Djobs. They are joined with spaces because StartRun splits on
            // whitespace.
            System.setProperty("start.jobs", String.join(" ", args));
        }
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when StartRun passed, so a caller's script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
