/*
 * Gathers locale, hardware, memory, identity and environment details from Android Build fields,
 * system services, sysfs files, DeviceInfoBridge and MiitBridge, and a remote country lookup. Most
 * identity getters call ensureInitialized first, and several consult PrivacyDialog.isRestricted
 * and yield empty or null values while it reports true. Many results are memoized in static fields
 * for the life of the process, and the device id is also persisted in PrefsStore under
 * DBT_DEVICEID so it outlives restarts. getDeviceId builds on getSerialNumber and getImei, and the
 * two formatted info strings combine Build fields with getCpuAbis, getSimOperatorCode and
 * isLargeScreen.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.Channel;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;

import app.bridge.DeviceInfoBridge;
import app.bridge.MiitBridge;
import privacy.PrivacyDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the caches below have no locking, so concurrent first calls may each
 * compute and write a value.
 */
public class DevicesUtils {
    /**
     * Cleared by resetCountryCode and returned as-is by getCountryCode.
     */
    private static String countryCode = "";
    /**
     * Zero means not yet read; getTotalMemory fills it only on API 16 and above, so older devices
     * keep re-reading and get 0.
     */
    private static long totalMemory = 0L;
    /**
     * Zero means not yet computed; once getCpuCount runs on API 11 or above it holds at least 1.
     */
    private static int cpuCount = 0;
    /**
     * Null or empty means no carrier has been resolved; only non-empty names are stored.
     */
    private static String carrierNameCache = null;
    /**
     * Null means not yet read; an empty string is cached when restricted or unavailable and is
     * then kept for the process lifetime.
     */
    private static String macAddress = null;
    /**
     * Holds the value from DeviceInfoBridge.getAndroidId, not a hardware serial; null means not
     * yet read.
     */
    private static String serialNumber = null;
    /**
     * In-memory copy of the id persisted under DBT_DEVICEID, checked before PrefsStore.
     */
    private static String cachedDeviceId = null;


    /**
     * The context argument is unused; on API 24 and above the first entry of the default
     * LocaleList is taken, which is the user's top preferred locale.
     */
    @Deprecated
    public static Locale getLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Returns only the language part, for example "en" for an en_US locale.
     */
    @Deprecated
    public static String getLanguage2(Context context) {
        Locale locale = getLocale(context);
        return locale.getLanguage();
    }

    /**
     * Maps the LocaleUtils language level to a tag: 2 gives zh_TW, 1 gives zh_CN, and every other
     * level gives an empty string.
     */
    public static String getLanguageTag(Context context) {
        LocaleUtils localeUtils = LocaleUtils.getInstance();
        int level = localeUtils.getLanguageLevel(context);
        String languageTag = "";
        if (level == 2) {
            languageTag = "zh_TW";
        } else if (level == 1) {
            languageTag = "zh_CN";
        }
        return languageTag;
    }

    /**
     * Starts from the bare language code and overrides it for two languages: Chinese becomes "tw"
     * at level 2 and "cn" otherwise, and "es" becomes "mx" only at level 7. Any other language is
     * returned unchanged, for example "fr".
     */
    @Deprecated
    public static String getLocaleCountry(Context context) {
        String result = getLanguage2(context);
        LocaleUtils localeUtils = LocaleUtils.getInstance();
        int level = localeUtils.getLanguageLevel(context);
        if (result.equals(Locale.CHINESE.getLanguage())) {
            if (level == 2) {
                result = "tw";
            } else {
                result = "cn";
            }
        } else if (result.equals("es")) {
            if (level == 7) {
                result = "mx";
            }
        }
        return result;
    }

    /**
     * Uses Locale.toString, so the result looks like "en_US" or just "en" when no country is set.
     */
    @Deprecated
    public static String getLocaleString(Context context) {
        Locale locale = getLocale(context);
        return locale.toString();
    }

    /**
     * Returns DeviceInfoBridge.getSimSerialNumber directly, with no caching.
     */
    public static String getUniqueKey() {
        ensureInitialized();
        return DeviceInfoBridge.getSimSerialNumber();
    }

    /**
     * Only triggers the initialization check; the result is always the empty string.
     */
    @Deprecated
    public static String getPlaceholder() {
        ensureInitialized();
        return "";
    }

    public static String getHardwareId() {
        ensureInitialized();
        return DeviceInfoBridge.getHardwareSerialNumber();
    }

    /**
     * Null while PrivacyDialog reports restricted; otherwise the value comes from
     * MiitBridge.getOaid.
     */
    public static String getDeviceToken() {
        ensureInitialized();
        return (!PrivacyDialog.isRestricted()) ? MiitBridge.getOaid() : null;
    }

    /**
     * Lookup order is the in-memory cache, then PrefsStore, then derivation from the Android ID or
     * IMEI. Whatever is derived is cached and written back, so later calls return the same id even
     * if the inputs change.
     */
    public static String getDeviceId(boolean mustReturn) {
        ensureInitialized();
        String cachedId = cachedDeviceId;
        if (!android.text.TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        String deviceId = PrefsStore.getInstance().getString(UserApp.curApp(), "DBT_DEVICEID", "");
        if (!TextUtils.isEmpty(deviceId)) {
            cachedDeviceId = deviceId;
            return deviceId;
        }
        // The Android ID read here is itself cached by getSerialNumber, and is empty while privacy
        // is restricted.
        String serialNumber = getSerialNumber();
        try {
            // With mustReturn true and no Android ID, this throw skips all derivation, so deviceId
            // keeps the empty value read from PrefsStore.
            if (TextUtils.isEmpty(serialNumber) && mustReturn) {
                throw new AppRuntimeException("错误：不支持的设备");
            }
            // A non-empty Android ID other than the excluded constant gives a name-based UUID from
            // its UTF-8 bytes, so the same ID always maps to the same UUID.
            if (!TextUtils.isEmpty(serialNumber) && !"9774d56d682e549c".equals(serialNumber)) {
                deviceId = UUID.nameUUIDFromBytes(serialNumber.getBytes("UTF-8")).toString();
            } else if (ContextCompat.checkSelfPermission(UserApp.curApp(), "android.permission.READ_PHONE_STATE") != 0) {
                //并未开启权限
                deviceId = UUID.randomUUID().toString();
            } else {
                // Reached only when READ_PHONE_STATE is granted. An IMEI of "0" or one starting
                // with "000", such as "000000000000000", is hashed into a name-based UUID instead
                // of being used raw; an empty IMEI falls back to a random UUID.
                String imei = getImei();
                if (!TextUtils.isEmpty(imei)) {
                    if (!"0".equals(imei) && !imei.startsWith("000")) {
                        deviceId = imei;
                    } else {
                        deviceId = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                    }
                } else {
                    deviceId = UUID.randomUUID().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With mustReturn true, an empty id is not replaced: a dialog is shown and the empty
        // string is still cached and stored, so the next call misses both stores and tries again.
        if (TextUtils.isEmpty(deviceId)) {
            if (mustReturn) {
                DialogHelper.getInstance().showMessage(UserAppHelper.getTopActivity(), "错误：不支持的设备", false);
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        }

        cachedDeviceId = deviceId;
        PrefsStore.getInstance().putString(UserApp.curApp(), "DBT_DEVICEID", deviceId);

        return deviceId;
    }

    /**
     * Never takes the dialog path; any empty result is replaced by a random UUID.
     */
    public static String getDeviceIdSafe() {
        return getDeviceId(false);
    }

    /**
     * 获取设备序列号
     */
    public static String getSerialNumber() {
        // The restriction check happens only on the first call; once "" is cached here it stays
        // even if the restriction is lifted later.
        ensureInitialized();
        if (serialNumber == null) {
            if (PrivacyDialog.isRestricted()) {
                serialNumber = "";
            } else {
                String number = "";
                try {
                    number = DeviceInfoBridge.getAndroidId();
                } catch (Exception e){

                } finally {
                    // Runs even when the bridge throws, so the cache always ends non-null and the
                    // bridge is not asked again.
                    serialNumber = (number == null ? "" : number);
                }
            }
        }
        return serialNumber;
    }

    public static String getAndroidId() {
        return getSerialNumber();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The name of the process this code runs in, or "" when the system does not list it.
     */
    public static String getProcessName(Context context) {
        // Scans running processes for this pid; a missing ActivityManager or a null list both lead
        // to "".
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * Path of the installed base APK, which can be passed to getMd5 to hash the package file.
     */
    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * Lower-case hex MD5 of a file's content, or "" when it cannot be read.
     */
    public static String getMd5(String path) {
        // Reads in 8 KB chunks until read returns a value of 0 or less; try-with-resources closes
        // the stream on every path.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte into 0 to 255 before formatting, so -1
                // prints as "ff" and 10 as "0a", giving 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Computes once and caches; when the given context is null, UserApp.curApp() is tried, and if
     * that is also null "" is cached. The context is not passed to the bridge, only used as a
     * presence check.
     */
    public static String getMacAddress(Context context) {
        if (macAddress == null) {
            String address = "";
            if (!PrivacyDialog.isRestricted()) {
                Context tempContext = context;
                if (tempContext == null) {
                    tempContext = UserApp.curApp();
                }
                if (tempContext != null) {
                    LogUtils.logMessage("test, doInitAppInMainProcess getLocalMacAddress end");
                    address = DeviceInfoBridge.getMac();
                }
            }
            macAddress = (address == null ? "" : address);
        }
        return macAddress;
    }

    /**
     * The context argument is unused; the value comes straight from
     * DeviceInfoBridge.getOsCountryCode.
     */
    public static String getDeviceNumber(Context context) {
        return DeviceInfoBridge.getOsCountryCode();
    }

    /**
     * Returns the first signing certificate's bytes, or null when package lookup fails or the
     * signatures array is empty, since both throw inside the try.
     */
    public static byte[] getAppSignature(Context context) {
        try {
            String packageName = context.getPackageName();
            android.content.pm.PackageInfo packageinfo = null;
            packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageinfo.signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hex-encodes the MD5 of the bytes by hand: a byte of -6 becomes 250 and prints "fa", and a
     * byte of 5 gets a leading zero and prints "05". The result is always 32 characters, or "" if
     * hashing throws.
     */
    public static String md5Hex(byte b[]) {
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            e.update(b);
            byte[] messageDigest = e.digest();
            StringBuilder hexString = new StringBuilder();

            for (int i = 0; i < messageDigest.length; ++i) {
                int v = messageDigest[i];
                if (v < 0) {
                    v += 256;
                }

                if (v < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(v));
            }

            return hexString.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Runs the getprop shell command and returns its first output line, which is null if the
     * command printed nothing; only an IOException yields "unKnow".
     */
    public static String getCpuAbi() {
        String abi = "unKnow";

        try {
            java.lang.Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader read = new BufferedReader(new InputStreamReader(process.getInputStream()));
            abi = read.readLine();
            LogUtils.log("COM-DevicesUtils", "cpu abi 为 " + abi);
        } catch (IOException e) {
            LogUtils.log("COM-DevicesUtils", "获取 cpu abi 失败，返回 unKnow");
            abi = "unKnow";
        }

        return abi;
    }

    /**
     * Parses a sysfs CPU range such as "0-7" into a count of 8 by adding one to the upper bound. A
     * lone "0" or a list like "0-3,5" does not match the pattern and returns 0.
     */
    private static int readCpuIndexFile(String path) {
        InputStream inputStream1 = null;

        int result;
        try {
            inputStream1 = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream1, "UTF-8"));
            String firstLine = reader.readLine();
            reader.close();
            if (firstLine != null && firstLine.matches("0-[\\d]+$")) {
                // A number too large for int throws NumberFormatException, which is not caught
                // here and reaches getCpuCount's catch.
                int cpuIndex = Integer.parseInt(firstLine.substring(2)) + 1;
                result = cpuIndex;
                return result;
            }

            result = 0;
        } catch (IOException e) {
            e.printStackTrace();
            result = 0;
        } finally {
            if (inputStream1 != null) {
                try {
                    inputStream1.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Falls back in order from the possible file, to the present file, to counting cpu
     * directories, and finally to 1. The result is cached, except on API 10 and below, where 1 is
     * returned without caching.
     */
    public static int getCpuCount() {
        if (cpuCount != 0) {
            return cpuCount;
        } else if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        } else {
            try {
                int count = readCpuIndexFile("/sys/devices/system/cpu/possible");
                if (count == 0) {
                    count = readCpuIndexFile("/sys/devices/system/cpu/present");
                }

                if (count == 0) {
                    count = countCpuDirs("/sys/devices/system/cpu/");
                }

                if (count != 0) {
                    cpuCount = count;
                }
            } catch (Exception ignored) {
            }

            if (cpuCount == 0) {
                cpuCount = 1;
            }

            LogUtils.log("COM-DevicesUtils", "设备 cpu num " + cpuCount);
            return cpuCount;
        }
    }

    /**
     * The pattern matches only cpu0 through cpu9, so at most 10 directories are counted; a null
     * listing, for example an unreadable path, gives 0.
     */
    private static int countCpuDirs(final String path) {
        File dir = new File(path);
        File[] files = dir.listFiles((FileFilter) (new FileFilter() {
            @Override
            public boolean accept(File file) {
                String fileName = file.getName();
                return Pattern.matches("cpu[0-9]", fileName);
            }
        }));
        return files == null ? 0 : files.length;
    }

    public static long getTotalMemory(Context context) {
        if (0L != totalMemory) {
            return totalMemory;
        } else {
            // MemoryInfo.totalMem exists only from API 16, so below that the method logs and
            // returns 0 without caching.
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                am.getMemoryInfo(memInfo);
                totalMemory = memInfo.totalMem;
                return totalMemory;
            }

            LogUtils.log("COM-DevicesUtils", "设备 total memory " + totalMemory);
            return totalMemory;
        }
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        am.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    /**
     * The greater-than-zero check keeps an unknown total of 0 from counting as low memory; the
     * limit is 1024^3 bytes, so exactly 1 GiB still returns true.
     */
    public static boolean isUnderOneGbRam(Context context) {
        long totalMemory = getTotalMemory(context);
        return totalMemory > 0L && totalMemory <= 1073741824L;
    }

    public static boolean isMemoryAtMostGb(Context context, int gbCount) {
        // Casting to long before multiplying avoids int overflow: gbCount 4 gives 4294967296,
        // above the int range. Unlike isUnderOneGbRam, an unknown total of 0 returns true here.
        return getTotalMemory(context) <= (long) gbCount * 1024L * 1024L * 1024L;
    }

    public static boolean isLowRam(Context context) {
        // The limit is 3 × 1024^3 bytes (3 GiB); an unknown total of 0 also returns true.
        return getTotalMemory(context) <= 3221225472L;
    }

    public static boolean isLargeScreen(Context context) {
        // Masking with 15 extracts the screen size class from screenLayout; 3 and 4 are the large
        // and extra-large classes, so the name notwithstanding no dp width is measured.
        int screenWidthDp = context.getResources().getConfiguration().screenLayout & 15;
        return screenWidthDp >= 3;
    }

    /**
     * The context argument is unused.
     */
    public static void resetCountryCode(Context context) {
        countryCode = "";
    }

    /**
     * Serves the code stored by an earlier lookup without network access; only an empty stored
     * value triggers a request.
     */
    public static void fetchOnlineCountryCode(CountryCodeCallback callback) {
        LogUtils.log("COM-DevicesUtils", "getOnlineOsCountryCode");
        String controlIn = PrefsStore.getInstance().getString(UserApp.curApp(), "online_iso_country_code", "");
        if (controlIn.equals("")) {
            requestCountryCode(callback);
        } else {
            callback.onCountryCode(controlIn);
        }

    }

    /**
     * Issues a Volley GET, method 0, and always invokes the callback exactly once, from either the
     * success or the error listener.
     */
    private static void requestCountryCode(final CountryCodeCallback callback) {
        LogUtils.log("COM-DevicesUtils", "getOnlineOsCountryCodeResponse");
        RequestQueue http = VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
        String baseUrl = NetConfig.getInstance().getUrl("dads");
        final String authorityUrl = baseUrl + "/dbt/getMyArea.do?format=json";
        LogUtils.log("COM-DevicesUtils", "getOnlineOsCountry URL = " + authorityUrl);
        StringRequest config = new StringRequest(0, authorityUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                LogUtils.log("COM-DevicesUtils", "onResponse：" + response);
                String isoCode = "";

                try {
                    JSONObject json = new JSONObject(response);
                    // A missing isoCode field or malformed body leaves isoCode empty, so nothing
                    // is stored and the callback receives "".
                    isoCode = json.getString("isoCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(isoCode)) {
                    // Lower-casing before storing means both the cached and fresh paths hand back
                    // lower-case codes, for example "us".
                    isoCode = isoCode.toLowerCase();
                    PrefsStore.getInstance().putString(UserApp.curApp(), "online_iso_country_code", isoCode);
                }

                callback.onCountryCode(isoCode);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtils.log("COM-DevicesUtils", "下载报错了");
                if (error != null) {
                    error.printStackTrace();
                }

                callback.onCountryCode("");
            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        http.add(config);

    }

    /**
     * Resolves a known operator code through the table first, then the SIM operator name; a
     * successful result is cached, while failure returns null because the cache is only ever set
     * to non-empty values.
     */
    public static String getCarrierName() {
        if (!TextUtils.isEmpty(carrierNameCache)) {
            return carrierNameCache;
        } else {
            // This table is rebuilt on every uncached call; its keys are operator codes as
            // returned by DeviceInfoBridge.getSimOperator.
            Map carrierMap = new HashMap() {
                {
                    this.put("46000", "中国移动");
                    this.put("46002", "中国移动");
                    this.put("46007", "中国移动");
                    this.put("46008", "中国移动");
                    this.put("46001", "中国联通");
                    this.put("46006", "中国联通");
                    this.put("46009", "中国联通");
                    this.put("46003", "中国电信");
                    this.put("46005", "中国电信");
                    this.put("46011", "中国电信");
                    this.put("46004", "中国卫通");
                    this.put("46020", "中国铁通");
                }
            };

            try {
                String e = DeviceInfoBridge.getSimOperator();
                if (!TextUtils.isEmpty(e) && carrierMap.containsKey(e)) {
                    carrierNameCache = (String) carrierMap.get(e);
                    return carrierNameCache;
                }

                String otherCarrier = DeviceInfoBridge.getSimOperatorName();
                if (!TextUtils.isEmpty(otherCarrier)) {
                    carrierNameCache = otherCarrier;
                    return carrierNameCache;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return carrierNameCache;
        }
    }

    /**
     * 获取国际移动用户识别码(IMSI)
     */
    public static String getSimOperatorCode() {
        ensureInitialized();
        return DeviceInfoBridge.getSubscriberId();
    }

    /**
     * Returned uncached from the bridge; getDeviceId uses it only when READ_PHONE_STATE is
     * granted.
     */
    public static String getImei() {
        ensureInitialized();
        return DeviceInfoBridge.getDeviceId();
    }

    /**
     * Fills the format arguments by position: the ANDROID field takes the value from
     * getSerialNumber, PhoneNo takes the always-empty imsi local, and IMSI takes the subscriber id
     * from getSimOperatorCode.
     */
    @TargetApi(21)
    public static String getExtendedDeviceInfo() {
        String simOperators = getSimOperatorCode();
        String carrierName = "";
        if (!TextUtils.isEmpty(simOperators)) {
            // The carrier label is chosen from the leading digits of the subscriber id; unmatched
            // prefixes leave it empty.
            if (!simOperators.startsWith("46000") && !simOperators.startsWith("46002")) {
                if (simOperators.startsWith("46001")) {
                    carrierName = "China Unicom";
                } else if (simOperators.startsWith("46003")) {
                    carrierName = "China Telecom";
                }
            } else {
                carrierName = "China Mobile";
            }
        }

        String sn = getSerialNumber();
        String imsi = "";
        String cpuAbi = getCpuAbis();
        return String.format(Locale.ENGLISH, "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b", new Object[]{sn, Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT, Build.DISPLAY, Build.HARDWARE, cpuAbi, Build.DEVICE, Build.FINGERPRINT, Build.BOOTLOADER, Build.HOST, Build.getRadioVersion(), Build.TAGS, Long.valueOf(Build.TIME), Build.TYPE, Build.USER, Integer.valueOf(Build.VERSION.SDK_INT), Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, imsi, simOperators, carrierName, Boolean.valueOf(isLargeScreen(UserApp.curApp()))});
    }

    /**
     * Same device description as getExtendedDeviceInfo but without the identifier fields, and with
     * the app language code appended as LANG.
     */
    @TargetApi(21)
    public static String getDeviceInfo() {
        String simOperators = getSimOperatorCode();
        String carrierName = "";
        if (!TextUtils.isEmpty(simOperators)) {
            if (!simOperators.startsWith("46000") && !simOperators.startsWith("46002")) {
                if (simOperators.startsWith("46001")) {
                    carrierName = "China Unicom";
                } else if (simOperators.startsWith("46003")) {
                    carrierName = "China Telecom";
                }
            } else {
                carrierName = "China Mobile";
            }
        }

        String cpuAbi = getCpuAbis();
        return String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b", new Object[]{Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT, Build.DISPLAY, Build.HARDWARE, cpuAbi, Build.DEVICE, Build.FINGERPRINT, Build.BOOTLOADER, Build.HOST, Build.getRadioVersion(), Build.TAGS, Long.valueOf(Build.TIME), Build.TYPE, Build.USER, Integer.valueOf(Build.VERSION.SDK_INT), Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, carrierName, LocaleUtils.getInstance().getLanguageCode(UserApp.curApp()), Boolean.valueOf(isLargeScreen(UserApp.curApp()))});
    }

    /**
     * Returns a comma-joined ABI list, for example "arm64-v8a" on a 64-bit device, since the
     * 32-bit ABIs are left out whenever any 64-bit one is reported. Before API 21 it combines
     * CPU_ABI with CPU_ABI2 when the latter is non-empty.
     */
    public static String getCpuAbis() {
        ensureInitialized();
        String brand = "";

        try {
            if (Build.VERSION.SDK_INT < 21) {
                String abi2 = Build.CPU_ABI2;
                if (TextUtils.isEmpty(abi2)) {
                    brand = Build.CPU_ABI;
                } else {
                    brand = Build.CPU_ABI + "," + abi2;
                }
            } else {
                int i;
                // the 32-bit list is used only when no 64-bit ABI is reported
                if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    for (i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; ++i) {
                        if (i == 0) {
                            brand = Build.SUPPORTED_64_BIT_ABIS[i];
                        } else {
                            brand = brand + "," + Build.SUPPORTED_64_BIT_ABIS[i];
                        }
                    }
                } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                    for (i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; ++i) {
                        if (i == 0) {
                            brand = Build.SUPPORTED_32_BIT_ABIS[i];
                        } else {
                            brand = brand + "," + Build.SUPPORTED_32_BIT_ABIS[i];
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return brand;
    }

    /**
     * Comma-joins manufacturer, product, brand and model; unlike the info strings it has no field
     * labels.
     */
    public static String getDeviceSignature() {
        return Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.MODEL;
    }

    /**
     * Always false for the Channel.OPPO base channel; otherwise true as soon as an su file exists
     * in any of the five listed directories.
     */
    public static boolean isRooted() {
        String currentChannel = ChannelUtil.getInstance().getBaseChannel();
        if (Channel.OPPO.equals(currentChannel)) {
            return false;
        } else {
            String targetFile = "su";
            String[] fileParentPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};

            try {
                // The bound 5 matches the array length above; any exception during the scan yields
                // false.
                for (int i = 0; i < 5; ++i) {
                    String fileParentPath = fileParentPaths[i];
                    File file = new File(fileParentPath + targetFile);
                    if (file.exists()) {
                        return true;
                    }
                }

                return false;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first hit, each reported through
     * OnlineConfig.reportError: an empty Android ID, emulator-style Build values, a debugger
     * attached to a non-debug build, then a network operator named "Android" in any case. An
     * exception anywhere else returns true without a report.
     */
    public static boolean isEmulator(Context context) {
        try {
            String e = "";

            try {
                e = DeviceInfoBridge.getAndroidId();
            } catch (Exception e2){

            }
            // Read before any check runs, so a throw here already makes the method return true.
            String operators = DeviceInfoBridge.getNetworkOperatorName();
            boolean isEmulator = TextUtils.isEmpty(e);
            if (isEmulator) {
                OnlineConfig.reportError(context, "测试到模拟器了,原因:1");
                return isEmulator;
            } else {
                isEmulator = "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT) || "generic".equals(Build.BOARD) || "goldfish".equals(Build.HARDWARE) || "generic".equals(Build.VERSION.CODENAME) || "sdk".equals(Build.MODEL) || Build.MODEL.contains("Android SDK built for x86");
                if (isEmulator) {
                    OnlineConfig.reportError(context, String.format(Locale.ENGLISH, "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s", Build.PRODUCT, Build.BOARD, Build.BRAND, Build.DEVICE, Build.MODEL, Build.HARDWARE, Build.VERSION.CODENAME));
                    return isEmulator;
                } else {
                    // A debugger attached to a debug build does not count.
                    boolean isDebug = Debug.isDebuggerConnected() && !UserApp.isDebugVersion();
                    if (isDebug) {
                        OnlineConfig.reportError(context, "测试到模拟器了,原因:3");
                        return isDebug;
                    } else {
                        isDebug = "Android".equalsIgnoreCase(operators);
                        if (isDebug) {
                            OnlineConfig.reportError(context, "测试到模拟器了,原因:5");
                        }

                        return isDebug;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Returns only what the field holds; no lookup is done here.
     */
    public static String getCountryCode() {
        return countryCode;
    }

    /**
     * Called at the start of most bridge-backed getters so PrivacyDialog.checkInit runs before
     * device data is read.
     */
    public static void ensureInitialized() {
        PrivacyDialog.checkInit();
    }

    public static String getTimeZoneName(Context context) {
        try {
            // Uses the short, non-daylight display name, which depends on the default locale; the
            // fallback "GMT+08:00" is returned only if an AssertionError is thrown.
            String displayName = TimeZone.getDefault().getDisplayName(false, 0);
            return displayName;
        } catch (AssertionError e) {
            e.printStackTrace();
            return "GMT+08:00";
        }
    }

    /**
     * Receives the lower-case ISO code, or "" when the request fails or the response has no
     * isoCode.
     */
    public static interface CountryCodeCallback {
        void onCountryCode(String code);
    }
}
