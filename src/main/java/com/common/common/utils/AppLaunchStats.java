/*
 * Tracks launch counts and day counters for the app and keeps them in preferences between runs.
 * Creating the singleton loads the per-version launch count and stamps the last launch time;
 * recordLaunch then increments both the per-version count and a count keyed by the launcher day.
 * getDaysSinceFirstPlay also caches the first-play time in milliseconds, which get24hLaunchDay
 * reads, so the 24-hour counter sees elapsed time only after that call. The static helpers read
 * first-play time and play counts from Cocos2dxPrefsFile for Cocos game apps and from app
 * preferences otherwise. They migrate from that file once when the oldVersion.txt asset is
 * bundled.
 */
package com.common.common.utils;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.common.common.AppType;
import com.common.common.OnlineConfig;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class AppLaunchStats {

    private static volatile AppLaunchStats instance;
    /**
     * Launches of the current version name, read from the version-keyed preference.
     */
    private int launchCount = 0; //启动次数
    /**
     * Value of the launcher-day counter after recordLaunch incremented it.
     */
    private int todayLaunchCount = 0; //当天第几次启动
    /**
     * Set to true only when the launcher-day counter was 0 before incrementing; nothing in this
     * class sets it back to false.
     */
    private boolean firstLaunchToday = false; //本日首次启动
    /**
     * Stored timestamp in ms as it was before updateLastLaunchTime overwrote it with the current
     * time.
     */
    private long lastLaunchTime = 0;

    /**
     * Last calendar day number saved; null until ensureLaunchDayInit loads or seeds it in this
     * process.
     */
    private Integer currentLaunchDay;
    /**
     * Number of distinct increases of the calendar day seen so far; null until the first
     * getPlainLaunchDay call.
     */
    private Integer plainLaunchDay;
    /**
     * Same pair as above for the 24-hour scheme, persisted under separate keys.
     */
    private Integer currentLaunchDay24h; //24小时统计
    private Integer plainLaunchDay24h;
    /**
     * First-play time in ms since the epoch; stays 0 until getDaysSinceFirstPlay runs.
     */
    private long firstPlayTimeMs;
    /**
     * Cleared for the rest of the process when no day was saved yet and the first day passed in is
     * not 1; both day counters then return 0.
     */
    private boolean countingEnabled = true; //统计开关

    private AppLaunchStats() {
        String key = "DBT-UpdateUserLauncherCount_" + UserAppHelper.getVersionName(UserApp.curApp());
        // Only reads the count; recordLaunch does the increment.
        launchCount = UserAppHelper.getPrefInt(key, 0);
        // Every process stamps the current time as the stored last launch while the singleton is
        // created.
        updateLastLaunchTime();
    }

    public static AppLaunchStats getInstance() {
        if (instance == null) {
            synchronized (AppLaunchStats.class) {
                if (instance == null) {
                    instance = new AppLaunchStats();
                }
            }
        }
        return instance;
    }

    /**
     * The key holds whatever OnlineConfig.getLauncherDays returns, so the counter starts again
     * from zero whenever that value changes. For example, a stored 0 becomes 1 and sets
     * firstLaunchToday, and a stored 2 becomes 3.
     */
    private void updateLaunchDay(Context context) {
        String key = "DBT-UpdateUserLauncherCount_" + OnlineConfig.getLauncherDays(context);
        int launchCount = UserAppHelper.getPrefInt(key, 0);
        todayLaunchCount = launchCount;
        if (launchCount == 0) {
            firstLaunchToday = true;
        }
        launchCount++;
        todayLaunchCount = launchCount;
        UserAppHelper.setPrefInt(key, launchCount);
    }

    /**
     * Returns the first-play time in seconds. For other apps, a missing value is saved as the
     * current time, so later calls return the same number.
     */
    public static int getFirstPlayTime(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
            SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            int iFirst = prefs.getInt("user_firstPlayTime", 0);
            if (iFirst != 0) {
                return iFirst;
            }
            // Not saved here, so each call returns the current time until the Cocos side stores a
            // value.
            return (int) (System.currentTimeMillis() / 1000);
        }

        long firstPlayTime = UserAppHelper.getPrefInt("user_firstPlayTime", 0); //单位：秒
        if ((firstPlayTime == 0)
                && hasAssetFile("oldVersion.txt")) { //老版本升级上来，从Cocos2dxPrefsFile读取首次运行时间
            SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            if (prefs != null) {
                firstPlayTime = prefs.getInt("user_firstPlayTime", 0);
            }
            // Saved even when the migrated value is 0; the check below then replaces it with the
            // current time.
            UserAppHelper.setPrefInt("user_firstPlayTime", (int) firstPlayTime);
        }
        if (firstPlayTime == 0) {
            // Seconds since the epoch, stored as an int preference.
            firstPlayTime = System.currentTimeMillis() / 1000;
            UserAppHelper.setPrefInt("user_firstPlayTime", (int) firstPlayTime);
        }
        return (int) firstPlayTime;
    }

    /**
     * Detects an asset by opening it. Any exception, including a missing file, is logged and gives
     * false.
     */
    private static boolean hasAssetFile(String filename) {
        AssetManager assetManager = UserApp.curApp().getAssets();
        boolean fileExist = false;
        try {
            //匹配资源文件名
            InputStream inputStream = assetManager.open(filename);
            fileExist = true;
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("COM-AppLuncherDay", filename + "不存在");
        }
        return fileExist;
    }

    /*
        获取游戏启动次数
     */
    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
            SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            int playTimes = prefs.getInt("user_playTimes", 0);
            if (playTimes == 0) {
                playTimes = 1;
            }
            return playTimes;
        }

        int playTimes = UserAppHelper.getPrefInt("user_playTimes", 0);
        if ((playTimes == 0)
                && hasAssetFile("oldVersion.txt")) { //老版本升级上来，无法获取启动次数，使用老版本的启动次数做为当前运行次数
            SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            if (prefs != null) {
                playTimes = prefs.getInt("user_playTimes", 0);
            }
            // Migration runs once: afterwards the value is nonzero, or it is replaced with 1 just
            // below.
            UserAppHelper.setPrefInt("user_playTimes", playTimes);
        }
        if (playTimes == 0) {
            playTimes = 1;//首次启动无法获取到次数
            UserAppHelper.setPrefInt("user_playTimes", playTimes);
        }
        return playTimes;
    }

    /**
     * Each call counts one more launch, so it must run once per launch. Example: a version key
     * holding 4 becomes 5, then the launcher-day counter is incremented and both values are
     * logged.
     */
    public void recordLaunch(Context context) {
        String versionName = UserAppHelper.getVersionName(context);
        String key = "DBT-UpdateUserLauncherCount_" + versionName;
        launchCount = UserAppHelper.getPrefInt(key, 0);
        launchCount++;
        UserAppHelper.setPrefInt(key, launchCount);
        updateLaunchDay(context);
        UserAppHelper.logInfo("COM-AppLuncherDay", versionName + "版本启动" + launchCount + "次, 当前启动" + todayLaunchCount + "次");
    }


    //launch_day和plain_launch_day的初始化
    public boolean ensureLaunchDayInit(int curday) {
        // After a failed first day, every later call in this process returns false without reading
        // storage.
        if (!countingEnabled) return false;
        if (currentLaunchDay == null) {
            int saveLaunchDay = PrefsStore.getInstance().getInt("DBT_CURRENT_LAUNCH_DAY", -1);
            if (saveLaunchDay == -1) { //第一次
                // Nothing is saved on this path, so a later process tries again with its own first
                // day. Example: a first call with curday 3 on an empty store returns false, and
                // the day counters report 0.
                if (curday != 1) {
                    countingEnabled = false;
                    return false;
                }
                PrefsStore.getInstance().putInt("DBT_CURRENT_LAUNCH_DAY", curday);
                currentLaunchDay = curday;
            } else {
                currentLaunchDay = saveLaunchDay;
            }
        }
        return true;
    }

    /**
     * True only when the recorded install version equals the current version name and the
     * first-launch flag read true in this process. Both InstallInfo calls can write preferences on
     * their first use.
     */
    public boolean isFirstLaunchOfInstall() {
        //判断安装版本是否是当前版本，且首次启动
        boolean currentVersion = InstallInfo.getInstance().isInstalledVersionCurrent(UserApp.curApp());
        boolean isFirstLaunch = InstallInfo.getInstance().isFirstLaunch(UserApp.curApp());
        if (currentVersion && isFirstLaunch) {
            return true;
        }
        return false;
    }

    /**
     * Counts days with a launch, not calendar days elapsed: a call whose curday exceeds the saved
     * day adds exactly one, whatever the gap. Example: with saved day 1 and plain count 1, a call
     * with curday 5 stores day 5 and plain count 2.
     */
    public int getPlainLaunchDay(int curday) {
        if (!ensureLaunchDayInit(curday)) return 0;

        //plain_launch_day 未初始化
        if (plainLaunchDay == null) {
            int realPlainLaunchDay = PrefsStore.getInstance().getInt("DBT_PLAIN_LAUNCH_DAY", -1);
            if (realPlainLaunchDay == -1) { //第一次
                realPlainLaunchDay = 1;
                PrefsStore.getInstance().putInt("DBT_PLAIN_LAUNCH_DAY", realPlainLaunchDay);
            }
            plainLaunchDay = realPlainLaunchDay;
        }

        //处理真实的date和plain_launch_day
        if (curday > currentLaunchDay) {
            plainLaunchDay++;
            currentLaunchDay = curday;
            PrefsStore.getInstance().putInt("DBT_CURRENT_LAUNCH_DAY", currentLaunchDay);
            PrefsStore.getInstance().putInt("DBT_PLAIN_LAUNCH_DAY", plainLaunchDay);
        }
        return plainLaunchDay;
    }

    /**
     * 获取当前运行到第几天
     *
     * @param context
     * @return
     */
    public int getDaysSinceFirstPlay(Context context) {
        long firstPlayTime = 0;
        if (context == null)
            context = UserApp.curApp();
        if (context == null)
            return 0;
        if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
            SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            if (prefs != null) {
                // The 1000L makes the multiplication run in long, so large second values do not
                // overflow int.
                firstPlayTime = prefs.getInt("user_firstPlayTime", 0) * 1000L;
            }
        } else {
            long firstPlayS = UserAppHelper.getPrefInt("user_firstPlayTime", 0); //单位：秒
            if ((firstPlayS == 0)
                    && hasAssetFile("oldVersion.txt")) { //老版本升级上来，从Cocos2dxPrefsFile读取首次运行时间
                SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                if (prefs != null) {
                    firstPlayS = prefs.getInt("user_firstPlayTime", 0);
                }
                UserAppHelper.setPrefInt("user_firstPlayTime", (int) firstPlayS);
            }
            if (firstPlayS == 0) {
                firstPlayS = System.currentTimeMillis() / 1000;
                UserAppHelper.setPrefInt("user_firstPlayTime", (int) firstPlayS);
            }
            // Outside the Cocos branch a missing time was just stored as now, so this value is
            // never 0 here.
            firstPlayTime = firstPlayS * 1000;
        }
        firstPlayTimeMs = firstPlayTime;
        long curTime = System.currentTimeMillis();
        int diffDays = 0;
        // The zone is used only to format the log text below, not to compute the day difference.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        if (firstPlayTime == 0) {
            String curTimeStr = DisplayUtil.formatTime(curTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", curTimeStr));
            return 1;
        } else if (firstPlayTime > 0) {
            // Adding 1 turns a gap of 0 days into day 1.
            diffDays = DisplayUtil.daysBetween(firstPlayTime, curTime) + 1;
            //测试日志
            String firstPlayTimeStr = DisplayUtil.formatTime(firstPlayTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            String curTimeStr = DisplayUtil.formatTime(curTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", firstPlayTimeStr, curTimeStr));
            return diffDays;
        }

        // Reached only when the stored first-play value is negative.
        return 0;
    }

    public void updateLastLaunchTime() {
        // The previous value is kept in the field before the stored value is moved forward.
        lastLaunchTime = PrefsStore.getInstance().getLong("DBT-AppLastLaunchTime", 0L);
        long curTime = System.currentTimeMillis();
        // The stored time only moves forward, so with a clock set back the later time stays.
        if (curTime > lastLaunchTime) {
            PrefsStore.getInstance().putLong("DBT-AppLastLaunchTime", curTime);
        }
        LogUtils.log("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + curTime);
    }

    /**
     * Returns the per-version count only when OnlineConfig.isInstallVersion reports false, and 0
     * otherwise.
     */
    public int getLaunchCountForUpdate() {
        if (!OnlineConfig.isInstallVersion(UserApp.curApp())) {
            return launchCount;
        }
        return 0;
    }

    public boolean isFirstLaunchToday() {
        return firstLaunchToday;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    //使用24小时统计方案
    public int get24hLaunchDay(int baseDay) {
        // The passed day only gates initialisation; it is then replaced by whole 24-hour periods
        // since first play plus 1. Example: a first play 50 hours ago gives 2 periods and day 3;
        // if the saved day is 1, both the saved day and the plain count move forward by one.
        if (!ensureLaunchDayInit(baseDay)) return 0;

        //rewrite baseDay：按首次运行后经过的24小时数计算，未知时为1
        baseDay = 1;
        // firstPlayTimeMs is 0 until getDaysSinceFirstPlay has run in this process, so earlier
        // calls always compute day 1.
        if (firstPlayTimeMs != 0) {
            long curTime = System.currentTimeMillis();
            // Division truncates toward zero. A clock earlier than the first play gives 0 or less,
            // which is clamped to 1 below.
            int days = (int)((curTime - firstPlayTimeMs) / 24 / 3600 / 1000);
            baseDay = days + 1;
            if (baseDay <= 0) {
                baseDay = 1;
            }
        }

        //currentLaunchDay24h
        if (currentLaunchDay24h == null) {
            int saveLaunchDay = PrefsStore.getInstance().getInt("DBT_CURRENT_LAUNCH_24h_DAY", -1);
            if (saveLaunchDay == -1) { //第一次
                // Seeded with the computed day rather than 1, so an old install starts counting
                // from its current 24-hour day.
                PrefsStore.getInstance().putInt("DBT_CURRENT_LAUNCH_24h_DAY", baseDay);
                currentLaunchDay24h = baseDay;
            } else {
                currentLaunchDay24h = saveLaunchDay;
            }
        }

        //plainLaunchDay24h
        //plain_launch_day 未初始化
        if (plainLaunchDay24h == null) {
            int realPlainLaunchDay = PrefsStore.getInstance().getInt("DBT_PLAIN_LAUNCH_24h_DAY", -1);
            if (realPlainLaunchDay == -1) { //第一次
                realPlainLaunchDay = 1;
                PrefsStore.getInstance().putInt("DBT_PLAIN_LAUNCH_24h_DAY", realPlainLaunchDay);
            }
            plainLaunchDay24h = realPlainLaunchDay;
        }

        //处理真实的date和plain_launch_day
        if (baseDay > currentLaunchDay24h) {
            currentLaunchDay24h = baseDay;
            PrefsStore.getInstance().putInt("DBT_CURRENT_LAUNCH_24h_DAY", currentLaunchDay24h);
            plainLaunchDay24h++;
            PrefsStore.getInstance().putInt("DBT_PLAIN_LAUNCH_24h_DAY", plainLaunchDay24h);
        }
        return plainLaunchDay24h;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }
}
