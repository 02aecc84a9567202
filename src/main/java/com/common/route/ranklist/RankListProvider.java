/*
 * Declares four calls that each take an accessToken and report through IRanklistCallback instead
 * of returning a value. The three list and add calls also take type, key and userId.
 */
package com.common.route.ranklist;

import provider.PlatformBase;

public interface RankListProvider extends PlatformBase {

    /**
     * Unlike the other three calls, this one takes no type or key.
     */
    void queryRank(String accessToken, String nonce, IRanklistCallback callback);

    void addRankData(String type, String accessToken, String key, String high, String low, String userId, int score, IRanklistCallback callback);

    void queryUserRankList(String type, String accessToken, String key, int limit, String userId, String nonce, IRanklistCallback callback);

    void queryRankList(String type, String accessToken, String key, int first, int last, int limit, String userId, String nonce, IRanklistCallback callback);
}
