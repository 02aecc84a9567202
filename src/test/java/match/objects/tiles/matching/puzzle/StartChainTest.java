/*
 * Checks the launch chain end to end. The application is GameApp before any launch, and the
 * welcome screen finishes once the game opens. The activity manager's host is then that same game
 * activity.
 */
package match.objects.tiles.matching.puzzle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void launcherRunsTheLaunchWorkAndOpensTheGame() {
        // Holds before launch, because Robolectric creates the application for each test.
        assertTrue(UserApp.curApp() instanceof GameApp);
        StartAct start = AppDriver.launch();
        GameAct game = AppDriver.follow(GameAct.class, 60000);
        assertNotNull("the game screen opened", game);
        // start is the instance launch returned, so this checks that very welcome screen finished.
        assertTrue("the welcome screen closed", start.isFinishing());
        assertSame(game, ActManager.getInstance().getHostHelper().getAct());
    }
}
