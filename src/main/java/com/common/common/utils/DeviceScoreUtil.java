/*
 * Rates the device's performance on a 0–10 scale, or -1 on failure, from three sub-scores: CPU
 * core count (0 or 10), total RAM (0–30) and highest CPU frequency (0–50). getDeviceScore sums
 * them, takes 10 off for some hardware names and divides by 9. The frequency comes from per-core
 * sysfs files, falling back to /proc/cpuinfo and then to all_time_in_state. Results are cached in
 * static fields and in PrefsStore under keys that include the app version, and a fresh score is
 * also sent through NDStatisticHelper with the frequency left in the shared cpuMaxFreq field.
 * getDevicePerformanceInfo builds and caches a separate JSON snapshot of core count, frequency, OS
 * level and RAM figures.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.statistic.NDStatisticHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据 CPU 核数、运行内存和 CPU 最大频率计算设备性能评分
 */

public class DeviceScoreUtil {

    /**
     * Ten points only for eight or more cores; any lower count scores 0.
     */
    private static int getCpuCoreScore() {
        int cpuCount = DevicesUtils.getCpuCount();
        logDebug("..获取CPU核数.>" + cpuCount);
        return cpuCount >= 8 ? 10 : 0;
    }

    /**
     * Thresholds are bytes of totalMem: at least 8589934592 (8 GiB) scores 30, at least 7516192768
     * (7 GiB) scores 20, at least 4294967296 (4 GiB) scores 10, and anything less scores 0. For
     * example, 6 GiB lands in the 10-point band.
     */
    private static int getRamScore(Context context) {
        long ramSize = getTotalMemory(context);
        int ramScore = 0;
        if (ramSize >= 8589934592L) {
            ramScore = 30;
        } else if (ramSize >= 7516192768L) {
            ramScore = 20;
        } else if (ramSize >= 4294967296L) {
            ramScore = 10;
        }
        return ramScore;
    }


    /**
     * Total RAM in bytes from ActivityManager.MemoryInfo.totalMem. Both the RAM score and the JSON
     * snapshot depend on it being in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        logDebug("..当前设备总运行内存.>" + totalMemory);
        return totalMemory;
    }

    public static long getAvailableMemoryBytes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        long availMemory = memInfo.availMem;
        logDebug("..获取当前设备可用运行内存.>" + availMemory);
        return availMemory;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // Used memory is derived rather than queried: totalMem minus availMem from the same
        // snapshot, so the two figures stay consistent.
        long usedMemory = memInfo.totalMem - memInfo.availMem;
        logDebug("..获取当前设备已使用运行内存.>" + usedMemory);
        return usedMemory;
    }

    /**
     * Stores the raw frequency in the static cpuMaxFreq so reportDeviceScore can send it, and
     * returns -1 when nothing could be read, which getDeviceScore turns into a score of -1. Values
     * are kHz as in the sysfs files, e.g. 2400000 passes the 2340000 step and scores 20, while
     * anything below 2000000 scores 0.
     */
    private static int getCpuFreqScore() {
        int cpuMaxFreq = getCpuMaxFreq();
        DeviceScoreUtil.cpuMaxFreq = cpuMaxFreq;
        if (cpuMaxFreq == -1) {
            return -1;
        }
        int cpuFreqScore = 0;
        if (cpuMaxFreq >= 2995000) {
            cpuFreqScore = 50;
        } else if (cpuMaxFreq >= 2800000) {
            cpuFreqScore = 40;
        } else if (cpuMaxFreq >= 2450000) {
            cpuFreqScore = 30;
        } else if (cpuMaxFreq >= 2340000) {
            cpuFreqScore = 20;
        } else if (cpuMaxFreq >= 2000000) {
            cpuFreqScore = 10;
        }

        return cpuFreqScore;
    }

    /**
     * Scans from pos to the end of the current line for the first run of digits and parses only
     * that run. For example, "cpu MHz : 1800.000" yields 1800, because the '.' ends the run. A
     * line with no digit gives -1.
     */
    private static int parseCpuValue(byte[] buftmp, int pos) {
        while (pos < buftmp.length && buftmp[pos] != '\n') {
            if (Character.isDigit(buftmp[pos])) {
                int st = pos;
                pos++;
                while (pos < buftmp.length && Character.isDigit(buftmp[pos]))
                    pos++;
                return Integer.parseInt(new String(buftmp, 0, st, pos-st));
            }
            pos++;
        }
        return -1;
    }
    /**
     * Reads only the first 1024 bytes and matches key byte by byte, either at the start of the
     * buffer or right after a newline. On a full match, the number later on that line is parsed. A
     * missing key, a read failure or an unparsable number gives -1, and an empty stream (read
     * returns -1) skips the loop.
     */
    private static int readCpuInfoValue(String key, FileInputStream mCpuInfo) {
        byte[] buftmp = new byte[1024];
        try {
            int len = mCpuInfo.read(buftmp);
            for (int i = 0; i < len; i++) {
                if (buftmp[i] == '\n' || i == 0) {
                    if (buftmp[i] == '\n') i++;
                    for (int j = i; j < len; j++) {
                        int l = j - i;
                        if (buftmp[j] != key.charAt(l)) break;
                        if (l == key.length() - 1) {
                            return parseCpuValue(buftmp, j);
                        }
                    }
                }
            }
            return -1;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Build.HARDWARE, which getDeviceScore lowercases and tests for name substrings.
     */
    private static String getHardware() {
        String hardware = Build.HARDWARE;
        return hardware;
    }

    /**
     * Last raw maximum frequency found by getCpuFreqScore. It is -1 until then or when no source
     * gave one, and reportDeviceScore sends it alongside the score.
     */
    private static int cpuMaxFreq = -1;

    /**
     * Tries three sources in order, each only while cpuFreq is still -1, and keeps the highest
     * value seen, in kHz. Any IOException resets the result to -1.
     */
    private static int getCpuMaxFreq() {
        int cpuFreq = -1;
        FileInputStream mCpuInfo = null;
        InputStreamReader mCpuFile;
        BufferedReader buf = null;
        try {
            int cpuCount = DevicesUtils.getCpuCount();
            // Cores can report different top frequencies, so every core's file is read and the
            // maximum is kept. Missing or unreadable files are skipped.
            for (int i = 0; i < cpuCount; i++) {
                String cpuDir = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File mMaxFreqFile = new File(cpuDir);

                if (!mMaxFreqFile.exists()) {
                    continue;
                }
                if (!mMaxFreqFile.canRead()) {
                    continue;
                }
                byte[] buff = new byte[128];
                FileInputStream mfis = new FileInputStream(mMaxFreqFile);
                try {
                    if (mfis.read(buff) > 0) {
                        int idx = 0;
                        // The file holds a number followed by a newline, so parsing stops at the
                        // first non-digit.
                        while (Character.isDigit(buff[idx])) {
                            idx++;
                        }
                        int freq = Integer.parseInt(new String(buff, 0, idx));
                        if (freq > cpuFreq) {
                            cpuFreq = freq;
                        }
                    }
                } catch (NumberFormatException e) {
                } finally {
                    mfis.close();
                }
            }
            if (cpuFreq == -1) {
                logDebug("..cpu 频率获取方案1失败，采用方案2..>");
                mCpuInfo = new FileInputStream("/proc/cpuinfo");
                int freq;
                try {
                    freq = readCpuInfoValue("cpu MHz", mCpuInfo);
                } finally {
                    mCpuInfo.close();
                }
                // /proc/cpuinfo gives MHz, so multiplying by 1000 brings it to kHz like sysfs,
                // e.g. 1800 becomes 1800000. When the key was missing, freq is -1; -1000 is not
                // greater than -1, so cpuFreq stays -1 and method 3 runs.
                if (freq * 1000 > cpuFreq) {
                    cpuFreq = freq * 1000;
                }
            }
            if (cpuFreq == -1) {
                logDebug("..cpu 频率获取方案2失败，采用方案3..>");
                mCpuInfo = new FileInputStream("/sys/devices/system/cpu/cpufreq/all_time_in_state");
                mCpuFile = new InputStreamReader(mCpuInfo);
                buf = new BufferedReader(mCpuFile);
                try {
                    String text;
                    // Header lines start with "freq". Every other line is tab-separated with the
                    // frequency in the first column, and the largest one is kept.
                    while ((text = buf.readLine()) != null) {
                        if (TextUtils.isEmpty(text)
                                || text.startsWith("freq")) {
                            continue;
                        }
                        String[] info = text.split("\t");
                        int freq = Integer.parseInt(info[0]);
                        if (freq > cpuFreq) {
                            cpuFreq = freq;
                        }
                    }
                } catch (NumberFormatException e) {
                    logDebug("..方式3 获取cpu 频率最大值失败>" + e.toString());
                } finally {
                    buf.close();
                    mCpuFile.close();
                }
            }
            logDebug("..cpu 频率最大值..>" + cpuFreq);
        } catch (IOException e) {
            logDebug("..获取cpu 频率最大值失败>" + e.toString());
            cpuFreq = -1;
        } finally {
            // Closes mCpuInfo again so a stream opened for method 2 or 3 is released even when an
            // IOException skipped its inner close. A second close of a FileInputStream has no
            // effect.
            if (mCpuInfo != null) {
                try {
                    mCpuInfo.close();
                } catch (IOException e) {

                }
            }
        }

        return cpuFreq;
    }


    /**
     * In-memory copy of the performance JSON. Empty means it has not yet been loaded from
     * PrefsStore or computed.
     */
    private static String cachedInfo = "";
    /**
     * Sends the score, the raw frequency held in cpuMaxFreq and the hardware name as one JSON
     * object. hardware is still "unknown" unless the score reached the hardware checks.
     */
    private static void reportDeviceScore(int score, String hardware) {
        Map<String, Object> map = new HashMap<>();
        map.put("DeviceLevel", score);
        map.put("cpu_max_freq", cpuMaxFreq);
        map.put("hardware_model", hardware);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        NDStatisticHelper.flushUserInfo(json);
    }

    // 设备性能信息（json），优先取内存缓存，其次取本地存储
    public static String getDevicePerformanceInfo(Context context) {
        if (!TextUtils.isEmpty(cachedInfo)) {
            return cachedInfo;
        }
        // The key includes the app version, so an app update recomputes the snapshot instead of
        // reusing the stored one.
        String devicePerformanceKey = "Device_performance_" + AppInfoHelper.getInstance().getAppVersion(context);
        cachedInfo = PrefsStore.getInstance().getString(context, devicePerformanceKey, "");
        if (!TextUtils.isEmpty(cachedInfo)) {
            return cachedInfo;
        }
        // Dividing by 1.073741824E09 (2^30) converts bytes to GiB, then HALF_UP rounds to two
        // places. For example, 6000000000 bytes is 5.5879… and is stored as 5.59.
        double totalRam = getTotalMemory(context) / 1.073741824E09;
        double usedRam = getUsedMemory(context) / 1.073741824E09;
        double freeRam = getAvailableMemoryBytes(context) / 1.073741824E09;
        BigDecimal totalRamDecimal = BigDecimal.valueOf(totalRam).setScale(2, RoundingMode.HALF_UP);
        BigDecimal usedRamDecimal = BigDecimal.valueOf(usedRam).setScale(2, RoundingMode.HALF_UP);
        BigDecimal freeRamDecimal = BigDecimal.valueOf(freeRam).setScale(2, RoundingMode.HALF_UP);
        Map<String, Object> map = new HashMap<>();
        map.put("cpu_core_num", DevicesUtils.getCpuCount());
        // Calls getCpuMaxFreq directly, so the static cpuMaxFreq used by the score report is not
        // updated here; -1 means no source gave a frequency.
        map.put("cpu_max_freq", getCpuMaxFreq());
        map.put("os_version", Build.VERSION.SDK_INT);
        map.put("device_ram", totalRamDecimal.floatValue());
        map.put("device_used_ram", usedRamDecimal.floatValue());
        map.put("device_free_ram", freeRamDecimal.floatValue());
        cachedInfo = new Gson().toJson(map);
        logDebug("performance json..>" + cachedInfo);
        // The used and free RAM figures are stored too, so later calls return the values from the
        // first computation rather than current ones.
        PrefsStore.getInstance().putString(context, devicePerformanceKey, cachedInfo);
        return cachedInfo;
    }


    private static int lastScore = -255;//-255<0 意味着不确定

    /**
     * Returns the in-memory score if set, then the stored score for this app version; otherwise it
     * computes, reports and stores a new one. Results are 0–10, or -1 when the frequency could not
     * be read or anything threw. Reporting and storing only happen on the computing path.
     */
    public static int getDeviceScore(Context context) {
        logDebug("loadDeviceScore...start>");
        String hardware = "unknown";
        if (lastScore != -255) {
            return lastScore;
        }
        String DEVICE_SCORE = "Device_score_" + AppInfoHelper.getInstance().getAppVersion(context);
        try {
            lastScore = PrefsStore.getInstance().getInt(context, DEVICE_SCORE, -255);
            if (lastScore != -255) {
                return lastScore;
            }
            int cpuScore = getCpuCoreScore();
            int totalRamScore = getRamScore(context);
            int cpuMaxFreq = getCpuFreqScore();
            if (cpuMaxFreq == -1) {
                lastScore = -1;
            } else {
                int totalScore = cpuScore + totalRamScore + cpuMaxFreq;
                // The total is at least 10 inside this branch, so a 10-point deduction cannot take
                // it below 0.
                if (totalScore > 0) {
                    hardware = getHardware();
                    hardware = hardware.toLowerCase();
                    logDebug("hardware " + hardware + " totalScore before reduce..>" + totalScore);
                    if (!TextUtils.isEmpty(hardware)) {
                        // Order matters: a name containing "mt" takes this branch even if it also
                        // contains "hi" or "helio". A name with no digits gives -1 and is not
                        // reduced.
                        if (hardware.contains("mt")) {//联发科
                            int value = parseFirstNumber(hardware);
                            if (value != -1 && value < 6833) {//根据芯片 解析数值
                                totalScore = totalScore - 10;
                            }

                        } else if (hardware.contains("helio")//mtk
                                || hardware.contains("hi")) {
                            // Any name containing "helio" or "hi" but not "mt" loses 10 with no
                            // model-number check.
                            totalScore = totalScore - 10;
                        } else if (hardware.contains("kirin")) {
                            //kirin990,kirin9000;kirin960
                            int value = parseFirstNumber(hardware);
                            if (value != -1 && value < 960) {//根据芯片 解析数值
                                totalScore = totalScore - 10;
                            }
                        }
                    }
                }


                // Example: 8 cores (10) + 6 GiB RAM (10) + 2400000 kHz (20) = 40. With hardware
                // "mt6765", 6765 is below 6833, so the total drops to 30, and 30 / 9 gives 3 after
                // integer division.
                lastScore = totalScore / 9;//默认结果满分10分
                logDebug("lastScore..>" + lastScore + "\n"
                        + "totalScore after reduce..>" + totalScore + "\n"
                        + "cpuScore..>" + cpuScore + "\n"
                        + "totalRamScore..>" + totalRamScore + "\n"
                        + "cpuMaxFreq..>" + cpuMaxFreq);
            }

        } catch (Exception e) {
            // Any exception during computation gives -1, which is then reported and stored like a
            // real score, so it is not recomputed for this app version.
            lastScore = -1;
        }
        reportDeviceScore(lastScore, hardware);
        PrefsStore.getInstance().putInt(context, DEVICE_SCORE, lastScore);
        return lastScore;
    }


    private static void logDebug(String msg) {
        LogUtils.log("COM-DeviceScoreUtil", msg);
    }

    /**
     * 解析字符串中的第一个数字（如芯片型号中的序号）
     *
     * @param str 待解析的字符串
     * @return 解析出的数值，没有数字时返回 -1
     */
    private static int parseFirstNumber(String str) {
        // The \d+ pattern never matches an empty string, so the first find decides the result,
        // e.g. "mt6765" gives 6765 and "kirin9000" gives 9000.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(str);
        int result = -1;
        while (matcher.find()) {
            String group = matcher.group(0);
            if (!TextUtils.isEmpty(group)) {
                result = Integer.parseInt(group);
                break;
            }
        }
        return result;
    }

}
