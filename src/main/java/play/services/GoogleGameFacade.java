/*
 * 资源下载 aside, static facade over a GoogleGameServiceProvider looked up from ServiceManager on each
 * call, covering sign-in and sign-out, achievements, leaderboards, account status, user info and
 * forwarding of Activity events. Every method first checks the lookup for null: void methods then
 * do nothing, while queries return fixed defaults (false, 0, empty string). The facade keeps no
 * state of its own, so all session state lives in the provider. Per its own comments, the host
 * game must call onResume and forwardActivityResult from its matching Activity callbacks so the
 * provider receives those events.
 */
package play.services;

import android.app.Activity;
import android.content.Intent;

import app.core.ServiceManager;

import com.common.route.google.GoogleGameServiceProvider;

public class GoogleGameFacade {
    /**
     * 是否显示Achievements游戏成就入口
     * @return true显示 false不显示(默认)
     */
    public static boolean isAchievementsEntranceShown() {
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            return provider.getShowAchievementsEntrance();
        } else {
            // Absent provider means the achievements entrance is hidden, matching the documented
            // default.
            return false;
        }
    }

    /**
     * 需要在游戏onActivityResult()中调用，传递参数
     */
    public static void forwardActivityResult(int requestCode, int responseCode, Intent intent){
        // Arguments pass through unchanged; with no provider the result is discarded, so nothing
        // else sees it.
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.onActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * 显示指定id的排行榜
     */
    public static void showLeaderboards(String leaderboardId, int timeSpan){
        // leaderboardId and timeSpan are passed as given; their accepted values are decided by the
        // provider.
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.showLeaderboards(leaderboardId, timeSpan);
        }
    }

    /**
     * 需要在游戏onResume()中调用
     */
    public static void onResume(){
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.onResume();
        }
    }

    /**
     * 游戏登出
     */
    public static void signOut(){
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.signOut();
        }
    }

    /**
     * 获取账号登录状态
     */
    public static int getAccountStatus(){
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            return provider.getAccountStatus();
        } else {
            // 0 is the fallback status when no provider exists, indistinguishable here from a
            // provider returning 0.
            return 0;
        }
    }

    /**
     * 显示成就
     */
    public static void showAchievements() {
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.showAchievements();
        }
    }

    /**
     * 初始化
     */
    public static void init(Activity activity) {
        // The Activity is handed straight to the provider; this facade stores no reference to it.
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.init(activity);
        }
    }

    /**
     * 解锁成就
     */
    public static void unlockAchievement(int type, String achievementId, int steps) {
        // Forwards to the provider's unlockAchievements with type, id and steps unchanged; the
        // facade does no validation of steps.
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.unlockAchievements(type, achievementId, steps);
        }
    }

    /**
     * 上报排行榜成绩
     */
    public static void updateScore(String rankId,int value) {
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.updateScore(rankId,value);
        }
    }

    /**
     * 登录
     */
    public static void signIn() {
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.signIn();
        }
    }

    /**
     * 获取Google Game用户信息
     */
    public static String getUserInfo() {
        GoogleGameServiceProvider provider = ServiceManager.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            return provider.getUserInfo();
        } else {
            // Empty string stands for no user info when no provider is registered.
            return "";
        }
    }
};
