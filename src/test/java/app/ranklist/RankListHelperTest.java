/*
 * Checks that RankListHelper ranks added scores highest first, with one backend started for the
 * class. Each score is added and awaited in turn, then the list is queried as user ann.
 */
package app.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.route.ranklist.IRanklistCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class RankListHelperTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /**
     * Single-use callback holder; await runs the app for up to 20000 ms until a call arrives,
     * asserts code 1 (failing with the result text as the message) and parses the result as a JSON
     * object.
     */
    private static final class Result implements IRanklistCallback {
        Integer code;
        String result;

        @Override
        public void onResult(int code, String result) {
            // The result is stored before the code, because await polls on code becoming non-null.
            this.result = result;
            this.code = code;
        }

        JsonObject await() {
            assertTrue(AppDriver.runUntil(() -> code != null, 20000));
            assertEquals(result, 1, code.intValue());
            return JsonParser.parseString(result).getAsJsonObject();
        }
    }

    @Test
    public void scoresAreRankedHighestFirst() {
        // ann scores twice; the list of three entries shows one entry per user, with ann's 120
        // kept over 90.
        String[][] scores = {{"ann", "120"}, {"bob", "300"}, {"cid", "50"}, {"ann", "90"}};
        for (String[] s : scores) {
            Result added = new Result();
            RankListHelper.addRankData("weekly", "token", "level", "", "", s[0], Integer.parseInt(s[1]), added);
            added.await();
        }

        Result list = new Result();
        RankListHelper.queryRankList("weekly", "token", "level", 1, 10, 10, "ann", "n1", list);
        JsonObject reply = list.await();
        // ann ranks 2nd: bob 300, ann 120, cid 50.
        assertEquals(2, reply.get("rank").getAsInt());
        JsonArray ranks = reply.getAsJsonArray("list");
        assertEquals(3, ranks.size());
        assertEquals("bob", ranks.get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals(120, ranks.get(1).getAsJsonObject().get("score").getAsInt());
        assertEquals("cid", ranks.get(2).getAsJsonObject().get("userId").getAsString());
    }
}
