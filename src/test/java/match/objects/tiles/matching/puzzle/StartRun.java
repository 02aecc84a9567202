package match.objects.tiles.matching.puzzle;

import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import backend.BackendServer;

/**
 * The start command's run (see StartMain): the app starts as a user starts it, and each screen it
 * reaches is printed with what was logged. Words given on the command line name jobs the game then
 * calls: the word "login" runs jobs.LoginJob.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /**
     * The state carries over between prints: lastScreen holds the last printed text, and logsShown
     * is an index into ShadowLog's list.
     */
    private static String lastScreen = "";
    private static int logsShown = 0;

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void run() throws Exception {
        System.out.println("== backend stand-in at " + BackendServer.url());
        // Prints the screen on every looper turn while the driver waits, but only when it has
        // changed.
        AppDriver.onTick = StartRun::printScreen;
        AppDriver.launch();
        GameAct game = AppDriver.follow(GameAct.class, 60000);
        printScreen();
        // A missing game screen is reported, but the test does not fail.
        if (game == null) {
            System.out.println("!! the game screen did not open");
            return;
        }
        // Two seconds let the game settle before the jobs run.
        AppDriver.run(2000);
        printScreen();
        String jobs = System.getProperty("start.jobs", "").trim();
        // An empty property gives no jobs. Splitting "" would give one empty word, and charAt(0)
        // would throw on it.
        for (String word : jobs.isEmpty() ? new String[0] : jobs.split("\\s+")) {
            // For example, "login" becomes match.objects.tiles.matching.puzzle.jobs.LoginJob. The
            // class needs a no-argument constructor and must be a Runnable; an unknown word fails
            // the run.
            String name = getClass().getPackage().getName() + ".jobs." + Character.toUpperCase(word.charAt(0)) + word.substring(1) + "Job";
            System.out.println("== job " + word);
            ((Runnable) Class.forName(name).getDeclaredConstructor().newInstance()).run();
            printScreen();
        }
        System.out.println("== the game received:");
        for (UnityPlayer.Message m : UnityPlayer.received()) {
            System.out.println("   " + m);
        }
        System.out.println("== the backend received:");
        for (BackendServer.Call c : BackendServer.calls()) {
            System.out.println("   " + c.method + " " + c.path);
        }
    }

    /** Prints the screen when it changed since the last print, with the logs since then. */
    public static void printScreen() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsShown; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            // Only INFO and above are printed, but every item counts as shown.
            if (item.type >= Log.INFO) {
                System.out.println("   log " + item.tag + ": " + item.msg);
            }
        }
        logsShown = logs.size();
        StringBuilder sb = new StringBuilder();
        for (View w : AppDriver.windows()) {
            sb.append("-- screen ").append(AppDriver.windowName(w)).append(": ").append(AppDriver.texts(w)).append('\n');
        }
        String screen = sb.toString();
        if (!screen.equals(lastScreen)) {
            System.out.print(screen);
            lastScreen = screen;
        }
    }
}
