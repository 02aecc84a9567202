/*
 * Checks which start-up tasks finish, and in what order, by reading the log lines the task runner
 * writes under the tag TaskProviderImpl and the loader lines under Launch-GameFirstSceneTask. The
 * backend is started once per class. Each test launches the app through AppDriver, waits for the
 * game screen and then parses the captured Robolectric log. The @Before step turns app logging on
 * and empties the log, so each test sees only its own lines. The @After step clears the service
 * registry so the next test starts fresh.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.common.utils.LogUtils;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ServiceManager;
import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

/**
 * The start-up task projects as the program runs them: the welcome screen runs LAUNCH and RESUME
 * before it opens the game, and the game screen runs GAME with the game-stage loaders.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTasksTest {
    /**
     * Matches a whole task-finish line: group 1 is the project name and group 2 the task name,
     * both word characters only. A line naming project LAUNCH and task GAID_INIT yields those two
     * strings.
     */
    private static final Pattern TASK_FINISH = Pattern.compile("【Project】【(\\w+)】Task \\*\\*\\* (\\w+) \\*\\*\\* is finish\\.");

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the whole class, before any test launches the app.
        AppDriver.startBackend();
    }

    @Before
    public void logs() {
        // Set before each test, because every assertion here reads only lines the app logged.
        LogUtils.logEnabled = true;
        // Drops lines left by earlier tests in the same JVM, so the lists hold this test's tasks
        // only.
        ShadowLog.clear();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    /**
     * Returns task names in log order for one project. Lines of other projects or other formats
     * are skipped, so the result is an empty list when nothing matched.
     */
    private static List<String> finishedTasks(String project) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaskProviderImpl")) {
            Matcher m = TASK_FINISH.matcher(item.msg);
            if (m.matches() && m.group(1).equals(project)) {
                names.add(m.group(2));
            }
        }
        return names;
    }

    /**
     * True on the first exact, whole-message match under the tag.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theWelcomeScreenRunsTheLaunchAndResumeTasksInOrderBeforeTheGameOpens() {
        AppDriver.launch();
        // Opens each activity the app starts until the game screen is up, or gives null after 60
        // seconds.
        GameAct game = AppDriver.follow(GameAct.class, 60000);

        assertNotNull("the game screen opened", game);
        assertEquals(List.of("BUGLY_INIT", "ANR_MONITOR_INIT", "APP_LAUNCH_INIT", "GAID_INIT", "ADS_READ_ASSET",
                "LOGIN_INIT", "COLLECT_DEVICE_PERFORMANCE", "ONLINE_CONFIG_INIT", "UPGRADE_CONFIG_INIT"), finishedTasks("LAUNCH"));
        // RESUME is checked in two slices, indexes 0 to 4 and then 5 and 6. Entries after index 6
        // are not checked, and a list shorter than seven fails with an index error rather than an
        // assertion.
        List<String> resume = finishedTasks("RESUME");
        assertEquals(List.of("APP_START_INIT", "MIIT_INIT", "FIREBASE_INIT", "STATISTIC_INIT", "PROXY_HANDLER"), resume.subList(0, 5));
        assertEquals(List.of("GDPR_INIT", "AGE_SHOW"), resume.subList(5, 7));
    }

    @Test
    public void theGameScreenRunsTheGameStageLoadersInOrder() {
        assertNotNull(AppDriver.launchToGame(60000));
        // Waits up to 30 seconds for the project-finished line, so the GAME task list below is
        // complete when read.
        assertTrue("the GAME project finished", AppDriver.runUntil(
                () -> logged("TaskProviderImpl", "【Project】【GAME】Project is finished."), 30000));

        assertEquals(List.of("ADS_AGREE_INIT", "GAME_FIRST_SCENE"), finishedTasks("GAME"));
        assertEquals(List.of("load CertificationCheckTask", "load ForceUpdateCheckTask", "load PayFirstSceneTask",
                "load PermissionCheckTask", "load UpgradeShowTask", "load DevicePerformanceTask",
                "game first scene tasks finish"), loaderLog());
    }

    /**
     * Every message under the loader tag, in log order and unfiltered.
     */
    private static List<String> loaderLog() {
        List<String> loaders = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Launch-GameFirstSceneTask")) {
            loaders.add(item.msg);
        }
        return loaders;
    }

    @Test
    public void anUpgradeCheckWithoutItsConfigIsRetriedOnceAfterTheOtherLoaders() {
        // A one-element array so the anonymous provider can count its calls.
        final int[] asked = new int[1];
        // Registered before launch, so the loaders use this provider, which answers every dialog
        // request with 1.
        ServiceManager.getInstance().addSingleProvider(UpgradeProvider.class, new UpgradeProvider() {
            @Override
            public void onWelcomeLoadConfig() {
            }

            @Override
            public void showUpgradeDialog(IUpgradeCallBack callBack) {
                asked[0]++;
                callBack.showDialogCallback(1);
            }
        });

        assertNotNull(AppDriver.launchToGame(60000));
        assertTrue(AppDriver.runUntil(() -> loaderLog().contains("game first scene tasks finish"), 30000));

        // Two calls: the first UpgradeShowTask load and its retry.
        assertEquals(2, asked[0]);
        List<String> loaders = loaderLog();
        // Only the last three entries are checked, which puts the retry after
        // DevicePerformanceTask and just before the finish line.
        assertEquals(List.of("load DevicePerformanceTask", "load UpgradeShowTask (retry)", "game first scene tasks finish"),
                loaders.subList(loaders.size() - 3, loaders.size()));
    }
}
