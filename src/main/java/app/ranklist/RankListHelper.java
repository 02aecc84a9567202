/*
 * Static entry points for rank list queries and score submission. Each one forwards its arguments
 * unchanged to the single RankListProvider registered with ServiceManager, looking the provider up
 * again on every call. When no provider is registered, the call does nothing and the callback is
 * never invoked.
 */
package app.ranklist;

import app.core.ServiceManager;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

public class RankListHelper {


    public static void queryRank(String accessToken, String nonce, IRanklistCallback callback) {
        RankListProvider provider = ServiceManager.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryRank(accessToken, nonce, callback);
        }
    }

    /**
     * high, low and score are passed on as given, with no checks in this class.
     */
    public static void addRankData(String type, String accessToken, String key, String high, String low, String userId, int score, IRanklistCallback callback) {
        RankListProvider provider = ServiceManager.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.addRankData(type, accessToken, key, high, low, userId, score, callback);
        }
    }

    public static void queryUserRank(String type, String accessToken, String key, int limit, String userId, String nonce, IRanklistCallback callback) {
        RankListProvider provider = ServiceManager.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryUserRankList(type, accessToken, key, limit, userId, nonce, callback);
        }
    }

    /**
     * first, last and limit go to the provider as is; this class checks none of them.
     */
    public static void queryRankList(String type, String accessToken, String key, int first, int last, int limit, String userId, String nonce, IRanklistCallback callback) {
        RankListProvider provider = ServiceManager.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryRankList(type, accessToken, key, first, last, limit, userId, nonce, callback);
        }
    }
}
