/*
 * Robolectric tests for the statistics paths. They check that the launch uploads app_open to two
 * server endpoints, and that the "att" flag with level numbers routes events to the AppsFlyer
 * stub, the Firebase stub, or neither. They also check that same-day local counts are merged,
 * uploaded and then deleted, and that rows stay stored when the stub server sends a refusal reply.
 * The helpers search the stub backend's recorded uploads and calls, the event lists of the library
 * stubs, and the STATISTICS_BEAN table.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.VolleySingleton;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import backend.BackendServer;
import backend.FrameworkCodec;
import backend.StatsRoutes;
import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    /**
     * Uses a substring match on the upload's data, so callers include quotes and keys in text to
     * avoid matching some other field.
     */
    private static boolean uploaded(String path, String text) {
        for (Map<String, Object> upload : StatsRoutes.uploads()) {
            if (path.equals(upload.get("path")) && String.valueOf(upload.get("data")).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean afLogged(String name) {
        // Holds the list's monitor while iterating, so additions made under the same lock cannot
        // change the list mid-scan.
        synchronized (AppsFlyerLib.events) {
            for (Map<String, Object> e : AppsFlyerLib.events) {
                if (name.equals(e.get("af_event_name"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean firebaseLogged(String name) {
        synchronized (FirebaseAnalytics.events) {
            for (Map.Entry<String, ?> e : FirebaseAnalytics.events) {
                if (name.equals(e.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theStartCountsAndUploadsTheAppOpen() {
        AppDriver.launch();
        // Two separate uploads are expected: the counter form to report.do and the JSON body to
        // reportByBody.do, each polled up to 30000.
        assertTrue("local counter upload", AppDriver.runUntil(() -> uploaded("/EventStatServ/report.do", "app_open"), 30000));
        assertTrue("ND event upload", AppDriver.runUntil(() -> uploaded("/EventStatServ/reportByBody.do", "\"_event\":\"app_open\""), 30000));
    }

    @Test
    public void attributionPathsTakeOnlyTheEventsMarkedForThem() {
        // Both attribution reporters are initialised before any event is reported.
        AppLevelReporter.init(AppDriver.app(), false);
        FirebaseBridge.initFirebase(AppDriver.app());

        HashMap<String, Object> toAf = new HashMap<>();
        toAf.put("att", true);
        // Worked cases below: att with level 3 reaches only the AppsFlyer stub, att with level 4
        // only the Firebase stub, and an event without att reaches neither, even when given both 3
        // and 4.
        StatisticHelper.reportEvent("level_up_af", toAf, 3);
        HashMap<String, Object> toFirebase = new HashMap<>();
        toFirebase.put("att", true);
        StatisticHelper.reportEvent("level_up_fb", toFirebase, 4);
        StatisticHelper.reportEvent("level_up_plain", new HashMap<String, Object>(), 3, 4);
        // Lets queued reports reach the stubs before the event lists are checked.
        AppDriver.run(200);

        assertTrue(afLogged("level_up_af"));
        assertFalse(firebaseLogged("level_up_af"));
        assertTrue(firebaseLogged("level_up_fb"));
        assertFalse(afLogged("level_up_fb"));
        assertFalse(afLogged("level_up_plain"));
        assertFalse(firebaseLogged("level_up_plain"));
        // reportEvent removes the control flag from the caller's own map, so the map passed in is
        // changed.
        assertFalse("the control flag is not reported", toAf.containsKey("att"));

        // Direct cases of the level filter: 1 alone, (1,0) and (1,1,4) pass, while (1,4) and
        // (3,0,1) do not.
        assertTrue(StatisticHelper.shouldReport(1));
        assertTrue(StatisticHelper.shouldReport(1, 0));
        assertTrue(StatisticHelper.shouldReport(1, 1, 4));
        assertFalse(StatisticHelper.shouldReport(1, 4));
        assertFalse(StatisticHelper.shouldReport(3, 0, 1));
    }

    @Test
    public void sameDayCountsAreMergedUploadedAndThenDeleted() {
        LocalStatistic.init(AppDriver.app(), VolleySingleton.getInstance(AppDriver.app()).getRequestQueue(), Executors.newSingleThreadExecutor());
        LocalStatistic.onEvent("shop", "open");
        // The same event and label on the same day are merged: 1 + 2 gives the single record with
        // times 3 checked below.
        LocalStatistic.onEvent("shop", "open", 2);
        LocalStatistic.onEventDuration("shop", "stay", 1500);
        // The launch hook sends the stored rows; the upload of the duration event is polled for
        // first.
        LocalStatistic.getInstance().onAppLaunch(AppDriver.app());

        assertTrue(AppDriver.runUntil(() -> uploaded("/EventStatServ/report.do", "\"label\":\"stay\""), 20000));
        assertTrue(uploaded("/EventStatServ/report.do", "\"event\":\"shop\",\"label\":\"open\",\"times\":3"));
        // Rows are deleted only after the successful upload, so the table empties shortly
        // afterwards.
        assertTrue(AppDriver.runUntil(() -> rows() == 0, 5000));
    }

    @Test
    public void rowsStayWhenTheServerRefusesTheUploadWithAZeroInItsReply() {
        // Makes the stub backend answer stats uploads with this reply; the finally block removes
        // it so later tests get normal replies.
        BackendServer.state.put("stats_refusal", "{\"code\":500,\"msg\":\"busy\"}");
        try {
            LocalStatistic.init(AppDriver.app(), VolleySingleton.getInstance(AppDriver.app()).getRequestQueue(), Executors.newSingleThreadExecutor());
            LocalStatistic.onEvent("shop", "open");
            LocalStatistic.getInstance().onAppLaunch(AppDriver.app());
            // A second reporter with its own database file, statistic2.db, counted separately
            // below.
            StatisticsReporter.init(AppDriver.app(), VolleySingleton.getInstance(AppDriver.app()).getRequestQueue(), Executors.newSingleThreadExecutor());
            StatisticsReporter.onEvent("shop", "open");
            StatisticsReporter.getInstance().onAppBackground();

            // Waits until both endpoints were called, then runs 1000 more so the reply handling
            // has finished before rows are counted.
            assertTrue(AppDriver.runUntil(() -> called("/EventStatServ/report.do") && called("/EventStatSeqRTServ/report.do"), 20000));
            AppDriver.run(1000);
            assertTrue("local counter rows", rows(new StatisticsDbHelper(AppDriver.app(), null)) > 0);
            assertTrue("reporter rows", rows(new StatisticsDbHelper(AppDriver.app(), "statistic2.db", null)) > 0);
        } finally {
            BackendServer.state.remove("stats_refusal");
        }
    }

    private static boolean called(String path) {
        for (BackendServer.Call call : BackendServer.calls()) {
            // Calls are matched by the path that FrameworkCodec reads from each recorded call.
            if (path.equals(FrameworkCodec.path(call))) {
                return true;
            }
        }
        return false;
    }

    private static int rows() {
        return rows(new StatisticsDbHelper(AppDriver.app(), null));
    }

    private static int rows(StatisticsDbHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // count(*) always returns exactly one row, so moveToFirst needs no check;
        // try-with-resources closes the cursor, but not the database.
        try (Cursor c = db.rawQuery("select count(*) from STATISTICS_BEAN", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
