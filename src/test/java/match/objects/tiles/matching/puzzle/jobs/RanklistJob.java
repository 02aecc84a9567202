/*
 * Adds three scores to the weekly board, then queries the top list and the user's rank, forwarding
 * every result to the matching CallbackHandler method. One counter shared by all five callbacks
 * orders the run. The queries start once it reaches 3, and both run together until it reaches 5 or
 * the timeout passes.
 */
package match.objects.tiles.matching.puzzle.jobs;

import com.common.route.ranklist.IRanklistCallback;

import app.callback.CallbackHandler;
import app.ranklist.RankListHelper;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "ranklist": the game posts three scores and asks for the board and the user's place;
 * the answers go back through the ranklist callbacks.
 */
public class RanklistJob implements Runnable {
    @Override
    public void run() {
        final int[] done = {0};
        // Name and score pairs. Each score string is parsed to an int in the loop, so a
        // non-numeric entry would throw NumberFormatException.
        String[][] scores = {{"ann", "120"}, {"bob", "300"}, {"me", "200"}};
        for (String[] s : scores) {
            RankListHelper.addRankData("weekly", "token", "level", "", "", s[0], Integer.parseInt(s[1]), new IRanklistCallback() {
                @Override
                public void onResult(int code, String result) {
                    CallbackHandler.getInstance().onRanklistAddRankData(code, result);
                    done[0]++;
                }
            });
        }
        AppDriver.runUntil(() -> done[0] == 3, 20000);
        RankListHelper.queryRankList("weekly", "token", "level", 1, 10, 10, "me", "n1", new IRanklistCallback() {
            @Override
            public void onResult(int code, String result) {
                CallbackHandler.getInstance().onRanklistQueryRankList(code, result);
                done[0]++;
            }
        });
        RankListHelper.queryUserRank("weekly", "token", "level", 3, "me", "n2", new IRanklistCallback() {
            @Override
            public void onResult(int code, String result) {
                CallbackHandler.getInstance().onRanklistQueryUserRankList(code, result);
                done[0]++;
            }
        });
        AppDriver.runUntil(() -> done[0] == 5, 20000);
    }
}
