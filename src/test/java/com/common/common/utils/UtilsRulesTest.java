/*
 * Tests the utility rules one at a time, outside a full launch. Many tests reset a private static
 * cache or singleton by reflection to act like a fresh object or a restart, while values kept in
 * PrefsStore stay across the reset. This splits what lives in memory from what is stored: the
 * channel pick, the device id, the launch and first-launch counters, locale levels, loose value
 * conversion, the logging switch and the server URL.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.common.UserApp;
import com.common.common.net.NetConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The rules the utilities rest on: channel choice, stored ids and counters, locale levels, value
 * conversion, the logging switch and the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @After
    public void end() {
        AppDriver.endProcess();
    }

    /**
     * Reflection setter for private fields; a null target sets a static field.
     */
    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A ChannelUtil as the app builds it, reading the given manifest channel text, nothing stored. */
    private static String pickChannel(String metaChannel) throws Exception {
        // The constructor is private, so reflection builds a fresh instance for each pick instead
        // of reusing the shared one.
        Constructor<ChannelUtil> constructor = ChannelUtil.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ChannelUtil channelUtil = constructor.newInstance();
        channelUtil.init(UserApp.curApp());
        // Replaces the manifest text read by init, so the weights under test decide the pick.
        setField(ChannelUtil.class, channelUtil, "metaChannel", metaChannel);
        // Clears the stored channel, since a stored value would be returned instead of a new pick.
        PrefsStore.getInstance().putString2("UMENG_CHANNEL", "");
        return channelUtil.getChannel();
    }

    @Test
    public void channelWeightsDecideTheChannelAndTheFirstPickStays() throws Exception {
        // The pick is weighted and random, so it is repeated: a weight of 0 is never chosen
        // ("a:3|b:0" always gives a), and entries without weights may give either name.
        for (int i = 0; i < 20; i++) {
            assertEquals("huawei", pickChannel("huawei:3|oppo:0"));
            assertEquals("oppo", pickChannel("huawei:0|oppo:5"));
            String any = pickChannel("huawei|oppo");
            assertTrue(any, any.equals("huawei") || any.equals("oppo"));
        }
        assertEquals("vivo", pickChannel("vivo:100"));
        // When every weight is 0, the result is the empty string.
        assertEquals("", pickChannel("huawei:0|oppo:0"));
        // A stored channel wins: the shared instance returns it without looking at the weights.
        PrefsStore.getInstance().putString2("UMENG_CHANNEL", "xiaomi");
        assertEquals("xiaomi", ChannelUtil.getInstance().getChannel());
    }

    @Test
    public void deviceIdIsDerivedOnceThenReadBack() throws Exception {
        // Clears both the in-memory cache and the stored id, so getDeviceId must derive a new one
        // and store it.
        setField(DevicesUtils.class, null, "cachedDeviceId", null);
        PrefsStore.getInstance().putString2("DBT_DEVICEID", "");
        String derived = DevicesUtils.getDeviceId(false);
        assertFalse(derived.isEmpty());
        assertEquals(derived, PrefsStore.getInstance().getString2("DBT_DEVICEID", ""));
        // Clears only the cache; a non-empty stored id is returned exactly as stored.
        setField(DevicesUtils.class, null, "cachedDeviceId", null);
        PrefsStore.getInstance().putString2("DBT_DEVICEID", "stored-id");
        assertEquals("stored-id", DevicesUtils.getDeviceId(false));
    }

    @Test
    public void launchesCountPerVersionAndSurviveARestart() throws Exception {
        // After a reset, the count is read back from storage: 2 survives. isFirstLaunchToday turns
        // false because the new instance sees today's launches already recorded.
        setField(AppLaunchStats.class, null, "instance", null);
        AppLaunchStats.getInstance().recordLaunch(UserApp.curApp());
        AppLaunchStats.getInstance().recordLaunch(UserApp.curApp());
        assertEquals(2, AppLaunchStats.getInstance().getLaunchCount());
        assertTrue(AppLaunchStats.getInstance().isFirstLaunchToday());
        setField(AppLaunchStats.class, null, "instance", null);
        assertEquals(2, AppLaunchStats.getInstance().getLaunchCount());
        assertFalse(AppLaunchStats.getInstance().isFirstLaunchToday());
    }

    @Test
    public void onlyTheFirstLaunchOfAnInstallIsFirst() throws Exception {
        setField(InstallInfo.class, null, "firstLaunchFlag", null);
        // The flag is cached, so a second call on the same instance is still true; only after the
        // reset at 379 does the stored mark make it false.
        assertTrue(InstallInfo.getInstance().isFirstLaunch(UserApp.curApp()));
        assertTrue(InstallInfo.getInstance().isFirstLaunch(UserApp.curApp()));
        setField(InstallInfo.class, null, "firstLaunchFlag", null);
        assertFalse(InstallInfo.getInstance().isFirstLaunch(UserApp.curApp()));
    }

    @Test
    public void daysBetweenCountsCalendarDays() {
        Calendar late = Calendar.getInstance();
        late.set(2024, Calendar.MARCH, 1, 23, 59, 0);
        Calendar early = Calendar.getInstance();
        early.set(2024, Calendar.MARCH, 2, 0, 1, 0);
        // Two minutes apart across midnight counts as 1, and a span within one day counts as 0, so
        // calendar-day boundaries decide, not 24-hour spans.
        assertEquals(1, DisplayUtil.daysBetween(late.getTimeInMillis(), early.getTimeInMillis()));
        early.set(2024, Calendar.MARCH, 1, 0, 1, 0);
        assertEquals(0, DisplayUtil.daysBetween(early.getTimeInMillis(), late.getTimeInMillis()));
    }

    /**
     * Resets the singleton after changing the default locale, so the level is recomputed for the
     * new tag.
     */
    private static int languageLevel(String tag) throws Exception {
        Locale.setDefault(Locale.forLanguageTag(tag));
        setField(LocaleUtils.class, null, "instance", null);
        return LocaleUtils.getInstance().getLanguageLevel(UserApp.curApp());
    }

    @Test
    public void languageLevelsComeFromTheLocaleConfig() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            assertEquals(1, languageLevel("zh-CN"));
            assertEquals(2, languageLevel("zh-Hant-TW"));
            // The region matters: es-MX maps to 7 while es-ES gets 0.
            assertEquals(7, languageLevel("es-MX"));
            assertEquals(0, languageLevel("es-ES"));
            assertEquals(0, languageLevel("en-US"));
        } finally {
            // Restores the default locale so that later tests are not run under the last tag.
            Locale.setDefault(saved);
        }
        assertEquals(999, LocaleUtils.getInstance().getCountryLevel(UserApp.curApp(), "us"));
    }

    @Test
    public void looseValuesConvertWithDefaults() {
        // Worked conversions: spaces are trimmed, 1.9 and 3.7 are truncated to 1 and 3, text or
        // null falls back to the default, and "1" or "TRUE" in any case is true.
        assertEquals(12, AdTagEncoder.toInt(" 12 ", -1));
        assertEquals(1, AdTagEncoder.parseInt("1.9", -1));
        assertEquals(-1, AdTagEncoder.optInt("abc", -1));
        assertEquals(-1, AdTagEncoder.toInt(null, -1));
        assertEquals(3L, AdTagEncoder.toLong(3.7d));
        assertTrue(AdTagEncoder.toBoolean("1"));
        assertTrue(AdTagEncoder.parseBoolean("TRUE"));
        assertFalse(AdTagEncoder.toBoolean("maybe", false));
        // A large double is written out in full without an exponent, and toStringValue turns null
        // into "" where stringOrDefault gives the default.
        assertEquals("15000000", AdTagEncoder.formatPrice(1.5E7));
        assertEquals("0.25", AdTagEncoder.numberToString(0.25));
        assertEquals("", AdTagEncoder.toStringValue(null));
        assertNull(AdTagEncoder.stringOrDefault(null, null));
        // The unit suffix is dropped, leaving the number.
        assertEquals(16.5f, AdTagEncoder.parseDimension("16.5dip"), 0f);
    }

    @Test
    public void loggingIsOffUntilTheToolSwitchIsSet() {
        // Logging stays off until the stored apptool_log switch is "true" and init runs again;
        // setting the switch alone does not re-read it.
        LogUtils.init(UserApp.curApp());
        assertFalse(LogUtils.isEnabled());
        PrefsStore.getInstance().putString2("apptool_log", "true");
        LogUtils.init(UserApp.curApp());
        assertTrue(LogUtils.isEnabled());
    }

    @Test
    public void everyUrlKeyUsesTheServerSetting() {
        // The property is saved and restored in finally, and refresh is called each time because
        // the config reads it only then.
        String saved = System.getProperty("app.server");
        try {
            System.setProperty("app.server", "http://127.0.0.1:4567/");
            NetConfig.getInstance().refresh();
            // With the property set, every key resolves to the same base with the trailing slash
            // removed, and a full URL with a path has no key.
            assertEquals("http://127.0.0.1:4567", NetConfig.getInstance().getUrl("remotecfg"));
            assertEquals("http://127.0.0.1:4567", NetConfig.getInstance().getUrl("pay"));
            assertNull(NetConfig.getInstance().getUrlKey("http://127.0.0.1:4567/x"));
            System.clearProperty("app.server");
            NetConfig.getInstance().refresh();
            // Without the property, refresh falls back to the built-in base.
            assertEquals("http://127.0.0.1:18080", NetConfig.getInstance().getUrl("event"));
        } finally {
            if (saved != null) {
                System.setProperty("app.server", saved);
            }
            NetConfig.getInstance().refresh();
        }
    }
}
