package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.common.common.AppFlavor;
import com.common.common.OnlineConfig;
import com.common.common.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Screen sizes and unit conversion, plus the small app and text helpers the framework shares.
 */
public class DisplayUtil {
    private static final Random random = new Random();
    private static boolean enabled = true;

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5, which gives 28.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setEnabled(boolean state) {
        enabled = state;
    }

    /**
     * Both bounds are included, so randomInt(0, 1) gives 0 or 1.
     */
    public static int randomInt(int min, int max) {
        // Needs min <= max. When max < min the bound is zero or less, and nextInt throws
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public static String formatTime(long timeMillis, String pattern, TimeZone timeZone) {
        // English month and day names are used whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format.format(new Date(timeMillis));
    }

    public static String formatDate(long timeMillis, String pattern, TimeZone timeZone) {
        return formatTime(timeMillis, pattern, timeZone);
    }

    /**
     * Counts calendar days in the device's time zone, so 23:59 and 00:01 of the next day are one
     * day apart.
     */
    public static int daysBetween(long startMillis, long endMillis) {
        // Each loop step is one calendar day, so a daylight-saving day of 23 or 25 hours still
        // counts as one. The loop runs once per day between the dates, the same day gives 0, and a
        // start after the end gives a negative count.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillis);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endMillis);
        int days = 0;
        int step = startMillis <= endMillis ? 1 : -1;
        while (start.get(Calendar.YEAR) != end.get(Calendar.YEAR) || start.get(Calendar.DAY_OF_YEAR) != end.get(Calendar.DAY_OF_YEAR)) {
            start.add(Calendar.DAY_OF_YEAR, step);
            days += step;
        }
        return days;
    }

    public static byte[] decode(String text) {
        // Base64.DEFAULT accepts line breaks; malformed input throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String reverseString(String text) {
        return text == null ? null : new StringBuilder(text).reverse().toString();
    }

    public static String readPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * "debug" for a debuggable build, "release" otherwise.
     */
    public static String getAppVerType(Context context) {
        // Follows the debuggable flag of the installed package.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? "debug" : "release";
    }

    /**
     * The platform code the servers use for Android, as in the statistics' device type.
     */
    public static String getPlatformId() {
        return "1";
    }

    public static boolean checkFeatureFlag(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static String getAdAppId() {
        return OnlineConfig.getAdzConfigAppId();
    }

    public static String getGameId(Context context) {
        // The context is not used; the id is the Umeng app key.
        return UserAppHelper.getUmengAppKey();
    }

    /**
     * The store app of the channel the build was published on, found by the channel keyword that
     * AppFlavor pairs with each store package; null when no keyword matches.
     */
    public static String getPubChannelApp() {
        String channel = ChannelUtil.getInstance().getBaseChannel();
        if (channel == null) {
            return null;
        }
        // Keywords are tried in array order as prefixes, so an earlier keyword wins over a later
        // one that starts with it. marketKeywords and marketPackages must keep the same length and
        // order.
        for (int i = 0; i < AppFlavor.marketKeywords.length; i++) {
            if (channel.startsWith(AppFlavor.marketKeywords[i])) {
                return AppFlavor.marketPackages[i];
            }
        }
        return null;
    }

    /**
     * Name of the debug switch file under APP_TOOLS: the app's package name.
     */
    public static String readProjectKey(String appName, Context context) {
        // appName is not used.
        return context.getPackageName();
    }
}
