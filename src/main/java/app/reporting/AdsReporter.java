/*
 * Gathers device, app and channel fields into a cached query string, builds per-ad query strings
 * on top of it, then signs and sends them on a background thread. setReportParams must run before
 * getParam, because getParam prefixes whatever reportParams holds, and that starts empty.
 * reportSever gates sending on the IsBuildTest constant and a cached online switch, then resolves
 * host and port from NetConfig, falling back to a fixed encoded domain and fixed address.
 */
package app.reporting;

import request.AdRequestManager;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.statistic.EventFilter;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.AppInfoProvider;
import com.common.common.utils.AppLaunchStats;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.UnionIdUtils;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.AdLogger;
import ads.RegionHelper;

public class AdsReporter {
    public static final double JH_VER = 1.96d;
    /**
     * Base64 text decoded through RegionHelper.getBase64Decode, used as the domain only when a
     * NetConfig adsup URL is empty.
     */
    public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
    /**
     * Address and port used when no port can be parsed from the configured URLs, and in the
     * empty-URL fallback.
     */
    public static final String Reprot_Server_Ip = "203.0.113.10";
    public static final int Reprot_Server_Port = 7001;
    private static String UP_VER = "4.0";
    /**
     * -1 means the switch is unread; after the first reportSever it caches the config value, and 0
     * or 1 stop every later send.
     */
    private static int ads_up_advclient = -1;
    private static volatile AdsReporter instance = null;
    private int mShowMoreDate = 0;
    /**
     * Cached key=value pairs ending in devType=1; empty until setReportParams runs, and getParam
     * prepends it unchanged.
     */
    private String reportParams = "";
    public ExecutorService service = Executors.newCachedThreadPool();

    private AdsReporter() {
    }

    public static AdsReporter getInstance() {
        if (instance == null) {
            synchronized (AdsReporter.class) {
                if (instance == null) {
                    instance = new AdsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fragment starting with an ampersand, such as "&gameName=g&modeName=m&modeLevel=3".
     * String.valueOf turns a missing mode_level into the text null, which TextUtils.isEmpty does
     * not treat as empty, so it appears as null.
     */
    public String getGameParam() {
        HashMap<String, Object> gameParams = EventFilter.getInstance().buildGameParams();
        String gameName = (String) gameParams.get("game_name");
        if (TextUtils.isEmpty(gameName)) {
            gameName = "";
        }
        String modeName = (String) gameParams.get("mode_name");
        if (TextUtils.isEmpty(modeName)) {
            modeName = "";
        }
        String modeLevel = String.valueOf(gameParams.get("mode_level"));
        if (TextUtils.isEmpty(modeLevel)) {
            modeLevel = "";
        }
        return "&gameName=" + gameName + "&modeName=" + modeName + "&modeLevel=" + modeLevel;
    }

    public String getGameValueParam(String tag) {
        String gameParam = getGameParam();
        if (TextUtils.isEmpty(tag)) {
            return gameParam;
        }
        // SPLASH2 builds its own fragment with gameName and deputy_game_name fixed to home; other
        // tags append the live main and deputy names to getGameParam's result.
        if (tag.equals("SPLASH2")) {
            HashMap<String, Object> gameParams = EventFilter.getInstance().buildGameParams();
            String modeName = (String) gameParams.get("mode_name");
            if (TextUtils.isEmpty(modeName)) {
                modeName = "";
            }
            String modeLevel = String.valueOf(gameParams.get("mode_level"));
            if (TextUtils.isEmpty(modeLevel)) {
                modeLevel = "";
            }
            return "&gameName=home&modeName=" + modeName + "&modeLevel=" + modeLevel + "&main_game_name=" + EventFilter.getInstance().getMainGameName() + "&deputy_game_name=home";
        }
        return gameParam + "&main_game_name=" + EventFilter.getInstance().getMainGameName() + "&deputy_game_name=" + EventFilter.getInstance().getGameName();
    }

    /**
     * Returns reportParams followed by the ad's identifiers; directly concatenated keys give null
     * for absent entries, while toStringOr keys fall back to empty. A fresh random uuid makes
     * every call's result differ even for the same map, and values are not URL-encoded.
     */
    public String getParam(HashMap<String, Object> hashMap) {
        String groupTest;
        String rotaTest;
        int rotaId = AdTagEncoder.toInt(hashMap.get("rotaId"));
        // rotaTest and groupTest stay empty when rotaId has no entry or a null AdzTag; unlike
        // AdsEventReporter, rotaId 0 is still looked up.
        if (AdRequestManager.getInstance().adzMap.containsKey(rotaId)) {
            AdzTag adzTag = AdRequestManager.getInstance().adzMap.get(rotaId);
            if (adzTag != null) {
                rotaTest = adzTag.getRotaTest();
                AdLogger.LogE("setReportParams  rotaTest : " + rotaTest);
                groupTest = adzTag.getGroupTest();
                AdLogger.LogE("setReportParams  groupTest : " + groupTest);
            } else {
                groupTest = "";
                rotaTest = groupTest;
            }
        } else {
            groupTest = "";
            rotaTest = groupTest;
        }
        return getInstance().getReportParams() + "&adzType=" + hashMap.get("adzType") + "&platformId=" + hashMap.get("platformId") + "&adzId=" + hashMap.get("adzId") + "&setId=" + hashMap.get("setId") + "&flowGroupId=" + hashMap.get("flowGroupId") + "&rotaId=" + hashMap.get("rotaId") + "&adzReserved=" + hashMap.get("adzReserved") + "&setReserved=" + hashMap.get("setReserved") + "&flowGroupReserved=" + hashMap.get("flowGroupReserved") + "&rotaReserved=" + hashMap.get("rotaReserved") + "&rotaTest=" + rotaTest + "&groupTest=" + groupTest + "&uuid=" + UUID.randomUUID().toString() + "&sdkVer=" + AdTagEncoder.toStringOr(hashMap.get("sdkVer"), "") + "&device_memory_size=" + AdTagEncoder.toStringOr(hashMap.get("device_memory_size"), "") + "&day_of_week=" + AdTagEncoder.toStringOr(hashMap.get("day_of_week"), "") + "&life_first=" + AdTagEncoder.toStringOr(hashMap.get("life_first"), "") + "&error_msg=" + AdTagEncoder.toStringOr(hashMap.get("error_msg"), "");
    }

    public String getReportParams() {
        return this.reportParams;
    }

    /**
     * Checked before the pool or switch is touched, so build-test runs never submit a task.
     */
    public void reportSever(final String str) {
        if (ConstantReader.getBooleanConstant("IsBuildTest", false)) {
            AdLogger.LogDByDebug("自动化测试不上报数据");
            return;
        }
        // Recreates the pool if the public field was cleared, since every send is submitted to it.
        if (this.service == null) {
            this.service = Executors.newCachedThreadPool();
        }
        if (ads_up_advclient == -1) {
            ads_up_advclient = AdTagEncoder.toInt(OnlineConfig.getOnlineConfigParams("ads_up_dbtclient", 0));
        }
        int i = ads_up_advclient;
        if (i == 0 || i == 1) {
            return;
        }
        // Signing and sending run on a pool thread, so the caller returns at once and never sees
        // send failures.
        this.service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String port = "";
                    String sign = EncryptUtils.sign(str);
                    // The signature of the whole query string is appended in lowercase as the last
                    // parameter.
                    String data = str + "&sign=" + sign.toLowerCase();
                    String host = NetConfig.getInstance().getUrl("adsup");
                    String backupHost = NetConfig.getInstance().getUrl("adsup");
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(backupHost)) {
                        String domain = host.replace("https://", "").replace("http://", "");
                        // a configured host may carry its port as "host:port"
                        String[] hostParts = domain.split(":");
                        if (hostParts != null && hostParts.length == 2) {
                            domain = hostParts[0];
                            port = hostParts[1];
                        }
                        backupHost = backupHost.replace("https://", "").replace("http://", "");
                        if (backupHost.contains(":")) {
                            String[] backupParts = backupHost.split(":");
                            if (backupParts != null && backupParts.length == 2) {
                                backupHost = backupParts[0];
                                // The backup URL's port is used only when the primary URL supplied
                                // none.
                                if (TextUtils.isEmpty(port)) {
                                    port = backupParts[1];
                                }
                            }
                        }
                        // With no parsed port the fixed address and port are used with the
                        // configured domain; otherwise the backup host and parsed port. A
                        // non-numeric port makes Integer.parseInt throw, which the catch logs,
                        // dropping that report.
                        if (TextUtils.isEmpty(port)) {
                            NetworkUtils.sendData(data, domain, Reprot_Server_Ip, Reprot_Server_Port);
                        } else {
                            NetworkUtils.sendData(data, domain, backupHost, Integer.parseInt(port));
                        }
                    } else {
                        NetworkUtils.sendData(data, RegionHelper.getBase64Decode(Reprot_Server_Domain),
                                Reprot_Server_Ip, Reprot_Server_Port);
                    }
                } catch (Exception e) {
                    // Failures are only printed; the report is not retried.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds reportParams from a fresh map; a key put twice keeps the later value, and HashMap
     * iteration leaves the order of pairs unspecified.
     */
    public void setReportParams(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("appId", AdRequestManager.getInstance().appId);
        hashMap.put("appVer", AppInfoHelper.getInstance().getAppVersion(context));
        hashMap.put("osVer", Build.VERSION.RELEASE);
        hashMap.put("pkg", DisplayUtil.readPackageName(context));
        hashMap.put("tchnl", ChannelUtil.getInstance().getBaseChannel());
        hashMap.put("insver", InstallInfo.getInstance().getInstallVersion(context));
        hashMap.put("deviceId", DevicesUtils.getDeviceId(false));
        if (DevicesUtils.isRooted()) {
            // isbroken is "1" on a rooted device and "0" otherwise.
            hashMap.put("isbroken", String.valueOf(1));
        } else {
            hashMap.put("isbroken", String.valueOf(0));
        }
        hashMap.put("aid", DevicesUtils.getSerialNumber());
        hashMap.put("model", RegionHelper.toURLEncoded(DevicesUtils.getDeviceSignature()));
        hashMap.put("imei", DevicesUtils.getImei());
        hashMap.put("imsi", DevicesUtils.getSimOperatorCode());
        hashMap.put("mac", DevicesUtils.getMacAddress(context));
        hashMap.put("upVer", UP_VER);
        // The channel and the chanl_TestAB suffix are joined with no separator.
        hashMap.put("chnl", ChannelUtil.getInstance().getChannel() + AdRequestManager.getInstance().chanl_TestAB);
        hashMap.put("gaid", AppInfoProvider.getInstance().getAppInfo());
        hashMap.put("instDay", String.valueOf(AppLaunchStats.getInstance().getDaysSinceFirstPlay(context)));
        // dbtid comes from UnionIdUtils.getId when the app name equals AppType.SDK, otherwise from
        // UnionIdUtils' app key getter.
        if (AppType.SDK.equals(UserAppHelper.getAppName())) {
            hashMap.put("dbtid", UnionIdUtils.getId(UserApp.curApp()));
        } else {
            hashMap.put("dbtid", UnionIdUtils.getInstance().getUmengAppKey());
        }
        hashMap.put("chnlFlag", ChannelUtil.getInstance().getChannelFlag());
        hashMap.put("chnlCountry", ChannelUtil.getInstance().getCountry());
        hashMap.put("chnlAzb", ChannelUtil.getInstance().getAdChannelIdText());
        hashMap.put("chnlAb", ChannelUtil.getInstance().getChannelId());
        hashMap.put("chnl2Flag", ChannelUtil.getInstance().getStoredChannel2());
        hashMap.put("chnlFlag", ChannelUtil.getInstance().getChannelFlag());
        hashMap.put("chnlCountry", ChannelUtil.getInstance().getCountry());
        hashMap.put("chnlAzb", ChannelUtil.getInstance().getAdChannelIdText());
        hashMap.put("chnlAb", ChannelUtil.getInstance().getChannelId());
        Map<String, Object> deviceInfo = com.common.newstatistic.SystemInformation.getInstance(context).getDeviceInfo();
        hashMap.put("instTime", String.valueOf(InstallInfo.getInstance().getFirstInstallTime(context)));
        hashMap.put("fstOpenTime", String.valueOf(InstallInfo.getInstance().getInstallTime(context)));
        // deviceInfo must hold a non-null _brand, else toLowerCase throws; since reportParams is
        // cleared only below, the previous string then survives.
        hashMap.put("brand", ((String) deviceInfo.get("_brand")).toLowerCase());
        if (DevicesUtils.isLargeScreen(context)) {
            hashMap.put("ifTablet", "1");
        } else {
            hashMap.put("ifTablet", "0");
        }
        hashMap.put("manuFacturer", (String) deviceInfo.get("_mfr"));
        hashMap.put("devModel", (String) deviceInfo.get("_dev_model"));
        hashMap.put("osType", "1");
        hashMap.put("lang", DevicesUtils.getLocaleString(context));
        hashMap.put("zone", DevicesUtils.getTimeZoneName(context));
        this.reportParams = "";
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // Every key and value is cast to String, so each put above must store a String or
            // null, and null is written as null; entries appId=7 and osVer=12 give
            // "appId=7&osVer=12&" here.
            this.reportParams += ((String) entry.getKey()) + "=" + ((String) entry.getValue()) + "&";
        }
        // Ending with devType=1 keeps the string from finishing on a dangling ampersand.
        this.reportParams += "devType=1";
    }
}
