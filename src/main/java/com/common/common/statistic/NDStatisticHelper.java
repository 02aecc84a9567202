/*
 * Collects app, device and channel data and reports it to two statistics back ends: a stream of
 * events through StatisticsAgent and a user-info record through NewStatisticManager. initSdk (run
 * early by preInit, or later by initSdkFormal) plugs interval, time, per-event property and
 * transport callbacks into StatisticsAgent; initUserInfo plugs header, body, version-check and
 * transport callbacks into NewStatisticManager. Both transports post through Volley and block on a
 * RequestFuture, then map the server reply to success or ServiceUnavailableException. Shared
 * static state holds the global properties, the pending trigger type and extra properties, the
 * host-switch counters, and the last reported app version kept in SharedPreferences. reportEvent
 * drops events until initSdk has finished, and flushUserInfo does nothing until initUserInfo has
 * run.
 */
package com.common.common.statistic;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.OnlineConfig;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkState;
import com.common.common.utils.AppLaunchStats;
import android.util.ArrayMap;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.OpenGlUtils;
import app.util.ParseUtils;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.InstallInfo;
import com.common.newstatistic.SystemInformation;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.NewStatisticManager;
import com.common.newstatistic.StatisticsAgent;
import com.common.newstatistic.utils.RemoteService;
import com.common.newstatistic.utils.RemoteService.ServiceUnavailableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import app.bridge.AppInfoSource;
import app.onlinetime.AppBootstrap;
import app.util.JsonDates;
import app.util.ConfigKeys;
import app.util.Logger2;
import onlineconfig.OnlineConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class NDStatisticHelper {
    private static final String TAG = "COM-NDStatisticHelper";

    private static final String LOG_USER_INFO = TAG + "【User Info】";

    /**
     * PrefsStore key that holds the serialized temporary properties, so getCachedProps can rebuild
     * them when NewStatisticManager returns none.
     */
    private static final String KEY_CACHE_TEMP_PROPERTIES = "NDS_USE_TEMP_PROPS";

    /**
     * Parameter key for the encoded request body; buildEventParams and buildUserInfoParams both
     * use it.
     */
    private static final String KEY_OF_PARAMS_ENCODE_DATA = "ENCODE_DATA";

    private static final String KEY_OF_PARAMS_SIGN = "sign";

    /**
     * Reply codes the user-info transport treats as success; any other code makes it throw
     * ServiceUnavailableException.
     */
    private static final String SEVER_CODE_0 = "0000";
    private static final String SEVER_CODE_FIRST_REGISTER_ALREADY = "3001";
    private static final String SEVER_CODE_AREADY_ACTIVATED = "3009";


    private static final String SEVER_UNKNOWN_ERROR = "9999";

    /**
     * Online-config key for the event send interval in milliseconds; the interval provider uses
     * 30000 when it is absent.
     */
    private static final String KEY_INTERVAL = "ndstatistics_send_interval";

    /**
     * Online-config key for the send interval used while useBackupHost is set; getSwitchInterval
     * uses 2000 when it is absent.
     */
    private static final String KEY_SWITCH_INTERVAL = "nds_switch_send_interval";

    /**
     * Online-config key for how many normal-host requests may go through before the backup flag is
     * raised.
     */
    private static final String KEY_SWITCH_COUNT = "nds_switch_send_count";

    private static final String KEY_CAN_PRE_INIT = "canPreInitNDStatisticSDK";

    /**
     * SharedPreferences file that stores the app version last reported through user info.
     */
    private static final String SHARED_PREF = "NSStatistics_StatisticHelper";

    /**
     * Tag set on every Volley request built here.
     */
    private static final String SMART_TAG = "NDStatisticsThread";

    private static final String NDS_REQUEST_VERSION_KEY = "Request_Version_Key";

    /**
     * Lazily read from the constant table by canPreInitSdk; null means not read yet.
     */
    private static Boolean canPreInit;

    /**
     * Set only at the end of initSdk; reportEvent, reportEventDirect, pauseReporting and
     * resumeReporting do nothing while it is false.
     */
    private static boolean initialized;

    /**
     * Set at the end of initUserInfo; flushUserInfo refuses to run before that.
     */
    private static boolean userInfoInitialized;

    /**
     * Pending trigger for the next user-info header: set by updateUserInfo or isVersionChanged,
     * read once by the header provider and then put back to 0.
     */
    private static int triggerType;

    /**
     * Cached AppsFlyer id for the event properties; getAfidValue fetches it again while it is
     * empty.
     */
    private static String afid;

    private static String adzAppId;

    /**
     * Event send interval in milliseconds; -1 means the interval provider has not read the config
     * yet.
     */
    private static int cachedSendInterval = -1;

    /**
     * Lazily resolved register-event mode, see isUserRegisterEvent.
     */
    private static Boolean userRegisterEnabled;

    /**
     * Properties parsed in updateUserInfo; the next user-info body copies them in once and then
     * sets this to null.
     */
    private static JSONObject extraProps = new JSONObject();

    /**
     * The last user-info body built by the data provider, read by getUserInfoValue.
     */
    private static JSONObject userInfo;

    /**
     * Temporary properties from NewStatisticManager, or rebuilt from PrefsStore in getCachedProps.
     */
    private static JSONObject tempProps;

    /**
     * Global properties built by initSdkFormal and copied into every event's properties; null
     * until then.
     */
    private static JSONObject commonProps;

    /**
     * Opened lazily by saveRequestVersion or getSavedVersion, whichever runs first.
     */
    private static SharedPreferences prefs;

    /**
     * Gate for checkHostSwitch; while false, failed event requests leave the host-switch counters
     * alone.
     */
    private static boolean hostSwitchActive;

    /**
     * Failed normal-host event requests counted by countNormalRequest since the last
     * resetHostSwitch.
     */
    private static int normalRequestCount;

    /**
     * When true, the event transport adds line_type "hk_line" to the body; resetHostSwitch clears
     * it.
     */
    private static boolean useBackupHost;

    /**
     * Last switch count seen in online config; kept only to log when the value changes.
     */
    private static int cachedSwitchCount = -1;

    private static int cachedSwitchInterval = -1;

    /**
     * Refreshes tempProps from NewStatisticManager and keeps a string copy in PrefsStore, so the
     * properties can still be read when the manager returns none.
     */
    private static void cacheTempProps() {
        tempProps = NewStatisticManager.getInstance().getUserInfo();

        // A null result is stored as an empty string, which getCachedProps treats as "nothing
        // cached".
        PrefsStore.getInstance().putString(KEY_CACHE_TEMP_PROPERTIES, tempProps == null ? "" : tempProps.toString());
    }

    private static void saveRequestVersion(Context context, String version) {
        if (null == prefs) {
            prefs = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        }
        // apply() writes to disk asynchronously, so a read right after still sees the new value
        // through the same SharedPreferences object.
        prefs.edit().putString(NDS_REQUEST_VERSION_KEY, version).apply();
    }

    /**
     * Called only after an event request that got no usable reply: a failure while on the backup
     * setting resets the switch, and a failure on the normal setting counts toward it.
     */
    private static void checkHostSwitch() {
        if (!hostSwitchActive) {
            return;
        }

        if (useBackupHost) {
            resetHostSwitch();
        } else {
            countNormalRequest();
        }
    }

    /**
     * Maps empty to null because org.json's put with a null value removes the key, so empty device
     * values are left out of the user-info body rather than sent as "".
     */
    private static String emptyToNull(String str) {
        if (str == null || "".equals(str)) {
            return null;
        }
        return str;
    }

    /**
     * Replaces the super properties with the parsed params, caches the resulting user info, and
     * asks NewStatisticManager to send at once; the trigger type set here goes into the next
     * header.
     */
    public static void updateUserInfo(int triggerType, String params) {
        NDStatisticHelper.triggerType = triggerType;

        try {
            extraProps = new JSONObject(params);
            NewStatisticManager.getInstance().setSuperProperties(extraProps);
            cacheTempProps();

            NewStatisticManager.getInstance().sendNow();
        } catch (JSONException e) {
            // On malformed JSON the trigger and extra properties are cleared, so a later send does
            // not carry a stale trigger.
            resetTriggerType();
            clearExtraProps();

            e.printStackTrace();
        }
    }

    /**
     * Raises the backup flag once the count reaches getSwitchCount(); the count is compared before
     * it is incremented. With the default count of 2 the threshold is 1: the first failure sees 0
     * and becomes 1, and the second sees 1 and sets useBackupHost.
     */
    private static void countNormalRequest() {
        boolean switchBackupHost = normalRequestCount >= getSwitchCount();
        if (switchBackupHost) {
            useBackupHost = true;
            logInfo("常规域名请求次数达到阈值，即将切换备用请求");
        }
        normalRequestCount++;
    }

    /**
     * Reads the backup-mode interval from online config on every call, logging only when it
     * differs from the last value seen.
     */
    private static int getSwitchInterval() {
        int defaultTime = 2000;
        int configTime = ParseUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams(KEY_SWITCH_INTERVAL), defaultTime);
        if (configTime != cachedSwitchInterval) {
            cachedSwitchInterval = configTime;
            logInfo("当前最新的 NDS 请求 HOST SWITCH 间隔即将生效 = " + configTime);
        }
        return cachedSwitchInterval;
    }

    /**
     * Registers the interval, time, property and transport callbacks with StatisticsAgent, then
     * marks the helper as initialized; preInit and initSdkFormal both call it.
     */
    public static void initSdk(final Context context) {
        // Helper logging is turned on only for debug builds.
        Logger2.setEnabled(UserApp.isDebugVersion());

        // When register-event mode is off, NDConfig is told so as well, keeping the agent's config
        // in line with the API version picked in buildEventParams.
        if (!isUserRegisterEvent()) {
            NDConfig config = NDConfig.getDefaultInstance(context);
            if (null != config) {
                config.setUserRegisterEvent(false);
            }
        }

        StatisticsAgent.getInstance()
                .setIntervalProvider(new StatisticsAgent.IntervalProvider() {
                    @Override
                    public int getInterval() {
                        // Online config is consulted only while the value is still -1; after the
                        // first read the cached interval is returned on every later call.
                        if (cachedSendInterval == -1) {
                            int configTime = 30000;
                            int newInterval = ParseUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams(KEY_INTERVAL), configTime);
                            if (newInterval != cachedSendInterval) {
                                cachedSendInterval = newInterval;
                                logMessage("当前最新的 NDS 请求间隔即将生效 = " + newInterval);
                            }

                            // On that first read, if the backup flag is already set, the shorter
                            // switch interval is returned instead of the cached one.
                            if (useBackupHost) {
                                return getSwitchInterval();
                            }
                        }
                        return cachedSendInterval;
                    }
                });

        // Event timestamps come from the server time tracked by OnlineConfigManager, not from the
        // device clock.
        StatisticsAgent.getInstance().setTimeSource(new StatisticsAgent.TimeSource() {
            @Override
            public long getTime() {
                return OnlineConfigManager.getInstance().getCurrentServerTime();
            }
        });

        // Called by the agent to get the properties attached to each event; it rebuilds them each
        // time, so date and ids reflect the moment of the call.
        StatisticsAgent.getInstance().initSdk(context, new StatisticsAgent.PropertiesProvider() {
            @Override
            public JSONObject getProperties() {
                // The date is always formatted in the Asia/Shanghai zone, so an event at 23:30 UTC
                // on the 1st carries the 2nd as its _date.
                TimeZone hk = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                sdf.setTimeZone(hk);
                final String dateString = sdf.format(new Date());

                // A new formatter is needed because the first-install time carries a clock part as
                // well as the date.
                sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                long firstTime = UserAppHelper.getFirstInstallTime();
                sdf.setTimeZone(hk);
                final String firstTimeString = sdf.format(new Date(firstTime));

                // Null OAID and GAID are sent as empty strings so the keys are always present.
                String oaid = com.common.common.OnlineConfig.getOAID();
                if (oaid == null) {
                    oaid = "";
                }

                String gaid = AppInfoSource.fetchGaid();
                if (gaid == null) {
                    gaid = "";
                }

                final String finalAfid = getAfidValue();

                JSONObject object = new JSONObject();
                try {
                    // The global properties go in first, so any key written after this, such as
                    // _carrier, replaces the global value.
                    JsonDates.copyWithFormattedDates(commonProps, object);

                    object.put("_date", dateString);
                    object.put("_oaid", oaid);
                    object.put("_inst_ver", com.common.common.OnlineConfig.getInstallVersion(context));
                    object.put("_fst_time", firstTimeString);
                    object.put("_gaid", gaid);

                    String _carrier = DevicesUtils.getCarrierName();
                    if (!TextUtils.isEmpty(_carrier)) {
                        object.put("_carrier", _carrier);
                    } else {
                        object.put("_carrier", "UNKNOWN");
                    }

                    object.put("afid", finalAfid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return object;
            }
        }, new RemoteService() {
            // Transport for event batches: it rewrites the target and body, posts them, and
            // returns "{code:0}" only for an accepted reply code; every other outcome throws so
            // the agent treats the batch as unsent.
            @Override
            public String request(String url, String body, boolean gzip, SSLSocketFactory sf)
                    throws IOException, JSONException, ServiceUnavailableException {

                String finalUrl = url;
                String finalBody;
                // Read on each request, so a change to the constant takes effect on the next send.
                boolean SEND_TO_TEST_SERVER = com.common.common.ConstantReader.getBooleanConstant("NDS_SEND_TO_TEST_SERVER", false);

                // The url argument is replaced on every path: the event host and path, or the test
                // server when the test flag is set. The two host modes differ only in whether the
                // body carries line_type.
                if (useBackupHost) {
                    if (!SEND_TO_TEST_SERVER) {
                        finalUrl = NetConfig.getInstance().getUrl("event")
                                + "/EventStatServ/reportByBody.do";
                    }
                    JSONObject jsonObject = new JSONObject(body);
                    jsonObject.put("line_type", "hk_line");
                    finalBody = jsonObject.toString();
                } else {
                    finalUrl = NetConfig.getInstance().getUrl("event")
                            + "/EventStatServ/reportByBody.do";
                    JSONObject jsonObject = new JSONObject(body);
                    // Strips a line_type left in a body built while on the backup setting, so a
                    // retried batch is sent to the normal line without the tag.
                    if (jsonObject.has("line_type")) {
                        jsonObject.remove("line_type");
                    }
                    finalBody = jsonObject.toString();
                }

                // The test server overrides both host modes, and its requests skip framework
                // encryption (see postRequest).
                if (SEND_TO_TEST_SERVER) {
                    finalUrl = com.common.common.ConstantReader.getStringConstant("NDS_EVENT_TEST_SERVER", "")
                            + "/EventStatServ/reportByBody.do";
                }

                if (useBackupHost) {
                    logMessage("【switch】 Current request url is ==" + finalUrl + ",param is ==" + finalBody);
                } else {
                    logMessage("Current request url is ==" + finalUrl + ",param is ==" + finalBody);
                }

                // Blocks this thread until Volley answers or the request fails; null means no
                // response.
                Object res = postRequest(context, finalUrl, finalBody, SEND_TO_TEST_SERVER, gzip);

                if (null != res) {
                    if (res instanceof String) {
                        Object code = res;
                        // In register-event mode the reply is JSON whose code field is checked;
                        // otherwise the whole reply string is parsed as the code. A missing code
                        // or msg field makes getString throw a JSONException out of this method.
                        if (isUserRegisterEvent()) {
                            JSONObject serverResp;
                            try {
                                serverResp = new JSONObject((String) res);
                            } catch (JSONException e) {
                                logUserInfo("request successful， but response is not valid date format.");
                                throw new ServiceUnavailableException("Service unavailable");
                            }

                            code = serverResp.getString("code");

                            String msg = serverResp.getString("msg");

                            if (!TextUtils.isEmpty(msg)) {
                                // A non-empty msg is logged as an error, since it names events the
                                // server reported.
                                Logger2.error(TAG, "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg);
                            }
                        }

                        // Passes 10 as the parse fallback, a value outside the accepted set, so an
                        // unparsable code ends in the failure branch.
                        int realCode = ParseUtils.parseIntOrDefault(code, 10);
                        // Codes -3 to 0 count as delivered: the host switch is reset and the agent
                        // gets the fixed success reply.
                        if (realCode == -3 || realCode == -2 || realCode == -1 || realCode == 0) {
                            resetHostSwitch();

                            logMessage("Request successful res code is==" + realCode);
                            return "{code:0}";
                        }

                        // A rejected code still resets the host switch because the server did
                        // answer; the throw skips checkHostSwitch below.
                        resetHostSwitch();
                        logMessage("request successful， but code is not valid");
                        throw new ServiceUnavailableException("Service unavailable");
                    } else {
                        logMessage("Request successful but res fail");
                    }
                } else {
                    logMessage("Bad Request");
                }

                // Reached only when there was no reply or a non-string reply, which are the only
                // cases counted toward the host switch.
                checkHostSwitch();

                throw new ServiceUnavailableException("Service unavailable");
            }
        });

        // Set last, so reportEvent keeps dropping events until all three callbacks are registered.
        initialized = true;
    }

    /**
     * Sends the event batch as a JSON body and waits for the reply; it returns the reply object,
     * or null if the wait was interrupted or the request failed.
     */
    private static Object postRequest(
            Context context, String url, final String body, final boolean SEND_TO_TEST_SERVER, final boolean gzip) {

        RequestFuture future = RequestFuture.newFuture();

        // The params are built once here, outside the request, so the body has the same encoded
        // data and signature no matter how often getBody runs.
        final Map<String, String> params = buildEventParams(body, gzip);

        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Turns the form-style params (apiVer, encoded data, sign) into a flat JSON
                // object, e.g. {"apiVer":"3.8","ENCODE_DATA":…,"sign":…}.
                Map<String, String> params = getParams();

                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                String json = jsonObject.toString();

                LogUtils.debug(TAG, "【NDStatistic】 request json string = " + json);

                try {
                    // Outside test mode the JSON is AES-encrypted with the request's key before
                    // being turned into UTF-8 bytes.
                    if (useFrameworkEncryption()) {
                        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(json, getRandomKey()).getBytes("utf-8");
                    }
                    return json.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            json, "utf-8");
                    // A null body is handed back to Volley, and the failure is logged.
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the base headers and adds JSON and encoding ones; Content-Type here
                // matches getBodyContentType.
                Map<String, String> headers = new HashMap<>(super.getHeaders());

                headers.put("Charset", "UTF-8");

                headers.put("Accept-Encoding","gzip,deflate");

                headers.put("Content-Encoding","gzip");

                headers.put("Content-Type", "application/json");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                // Test-server requests go out without framework encryption.
                return !SEND_TO_TEST_SERVER;
            }
        };

        request.setTag(SMART_TAG);
        // A 5-second timeout with zero retries and a zero backoff multiplier, so a request is
        // tried once.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0));
        // The request is queued on the shared Volley queue; the future gets the reply or error
        // from there.
        VolleySingleton.getInstance(context).addToRequestQueue(request);

        try {
            //block here
            return future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers up the stack can still see it, and falls
            // through to return null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the form params for an event batch: an API version, the encoded body and its
     * signature.
     */
    private static Map<String, String> buildEventParams(String originBody, boolean gzip) {
        Map<String, String> params = new HashMap<>();
        final String apiVer;
        // Version choice: register-event mode with gzip gives "4.0", register-event mode without
        // gzip gives "3.8", and any other case gives "3.5".
        if (isUserRegisterEvent()) {
            if (gzip) {
                apiVer = "4.0";
			} else {
				apiVer = "3.8";
			}
        } else {
            apiVer = "3.5";
        }

        logInfo("【NDStatistic】 Current Use Api Version = " + apiVer);
        params.put("apiVer", apiVer);
        params.put(KEY_OF_PARAMS_ENCODE_DATA, EncryptUtils.encode(originBody));
        try {
            // If signing fails the params go out without a sign entry; the failure is only logged.
            params.put(KEY_OF_PARAMS_SIGN, EncryptUtils.sign(originBody));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    static void logUserInfo(String msg) {
        LogUtils.debug(LOG_USER_INFO, msg);
    }

    private static void clearExtraProps() {
        extraProps = null;
    }

    /**
     * Cached after the first non-null read; a null result is fetched again on the next call.
     */
    private static String getAdzAppId() {
        if (adzAppId == null) {
            adzAppId = com.common.common.OnlineConfig.getAdzConfigAppId();
        }
        return adzAppId;
    }

    /**
     * Builds the global properties once per initSdkFormal call: device ids, channel data, locale,
     * time-zone offset and install time, copied into every event's properties.
     */
    private static JSONObject buildGlobalProps(Context context) {
        Map<String, Object> commonData = SystemInformation.getInstance(context).getDeviceInfo();

        String mac = UserAppHelper.getMacAddress(context);
        String andrId = UserAppHelper.getAndroidId();
        String imei = UserAppHelper.getImei();
        String imsi = UserAppHelper.getSimOperatorCode();
        String devsn = UserAppHelper.getSerialNumber();

        // The first-open time is formatted in the Asia/Shanghai zone with milliseconds, e.g.
        // "20240102 08:00:00.000" for a device that installed at midnight UTC.
        TimeZone hk = TimeZone.getTimeZone("Asia/Shanghai");
        long installationTime = InstallInfo.getInstance().getInstallTime(context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
        sdf.setTimeZone(hk);
        String _fst_open_time = sdf.format(new Date(installationTime));

        String lang = DevicesUtils.getLanguage2(context);
        // Root and large-screen checks are sent as 1 or 0 rather than booleans.
        int isBroken = (DevicesUtils.isRooted()) ? 1 : 0;
        int ifTablet = (DevicesUtils.isLargeScreen(context)) ? 1 : 0;

        float zoneOffset = LocationUtils.getTimeZoneOffsetHours();

        JSONObject result = new JSONObject();

        try {
            // The event tag comes from the union id when the app type is SDK and from the app key
            // otherwise; the user-info header follows the same rule.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                result.put(ConfigKeys.eventTag, UnionIdUtils.getId(UserApp.curApp()));
            } else {
                result.put(ConfigKeys.eventTag, UserAppHelper.getUmengAppKey());
            }

            result.put("_dev_id", UserAppHelper.getDeviceId(false));
            // Always sent as an empty string.
            result.put("_user_id", "");
            result.put("_mfr", commonData.get("_mfr"));
            result.put("_brand", commonData.get("_brand"));
            result.put("_ori_chnl", UserAppHelper.getOriginChannel());
            result.put("_chnl2_flag", ChannelUtil.getInstance().getStoredChannel2());
            result.put("_chnl", UserAppHelper.getChannel());
            result.put("_pkg", UserAppHelper.readPackageName(context));
            result.put("_mac", mac);
            result.put("_ad_id", getAdzAppId());
            result.put("_imei", imei);
            result.put("_imsi", imsi);
            result.put("_devsn", devsn);
            result.put("_andr_id", andrId);
            result.put("_chnl_group", ChannelUtil.getInstance().getStoredChannelGroup());
            result.put("_zone_offset", zoneOffset);
            // App version, OS version and carrier are global only in register-event mode; when the
            // mode is off, buildCommonEventParams adds them to each event instead.
            if (isUserRegisterEvent()) {
                result.put("_app_ver", UserAppHelper.getVersionName(context));
                result.put("_os_ver", commonData.get("_os_ver"));
                result.put("_carrier", commonData.get("_carrier"));
            }

            result.put("_chnl_flag", ChannelUtil.getInstance().getChannelFlag());
            result.put("_chnl_country", ChannelUtil.getInstance().getCountry());
            result.put("_chnl_azb", ChannelUtil.getInstance().getAdChannelIdText());
            result.put("_chnl_ab", ChannelUtil.getInstance().getChannelId());

            result.put("opengl_es_type", OpenGlUtils.getGlType(UserAppHelper.getGlVersion()));
            result.put("_lang", lang);
            result.put("_if_tablet", ifTablet);
            result.put("_is_broken", isBroken);
            result.put("_fst_open_time", _fst_open_time);

            // SDK-type apps mark their data with proxy "1", as the user-info body does.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                result.put("proxy", "1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Starts the event side early when the constant allows it; an earlier initSdk call makes this
     * a no-op.
     */
    public static void preInit(Context context) {
        if (!canPreInitSdk() || initialized) {
            return;
        }

        logInfo("预初始化SDK");

        initSdk(context);
    }

    static void logMessage(String message) {
        logInfo(message);
    }

    /**
     * Read once from the constant table, defaulting to true when the constant is absent.
     */
    private static boolean canPreInitSdk() {
        if (null == canPreInit) {
            canPreInit = com.common.common.ConstantReader.getBooleanConstant(KEY_CAN_PRE_INIT, true);
        }

        return canPreInit;
    }

    /**
     * Returns null when no version has been saved yet, which isVersionChanged treats as a first
     * report.
     */
    private static String getSavedVersion(Context context) {
        if (null == prefs) {
            prefs = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        }
        return prefs.getString(NDS_REQUEST_VERSION_KEY, null);
    }

    /**
     * Compares the saved version with the current one and records the reason in triggerType: 1 for
     * none saved, 5 for a different version. It does not save anything; the upload callback does
     * that.
     */
    private static boolean isVersionChanged(Context context) {
        String rPrevious = getSavedVersion(context);
        String current = UserAppHelper.getVersionName(context);

        if (null == rPrevious) {
            triggerType = 1;
            return true;
        }

        if (!rPrevious.equals(current)) {
            triggerType = 5;
            return true;
        }

        return false;
    }

    /**
     * Resolved once per process: the constant defaults to false for SDK-type apps and to true
     * otherwise.
     */
    private static boolean isUserRegisterEvent() {
        if (null == userRegisterEnabled) {
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                userRegisterEnabled = com.common.common.ConstantReader.getBooleanConstant("isUserRegisterEvent", false);
            } else {
                userRegisterEnabled = com.common.common.ConstantReader.getBooleanConstant("isUserRegisterEvent", true);
            }
        }

        return userRegisterEnabled;
    }

    /**
     * No-op before initSdk, so it is safe to call during startup.
     */
    public static void pauseReporting() {
        if (!initialized) {
            return;
        }
        StatisticsAgent.getInstance().pause();
    }

    private static void resetTriggerType() {
        triggerType = 0;
    }

    // Registers the user_info reporter with its header, body, version check and transport.
    static void initUserInfo(final Context context) {
        // Manager debug output is always on here, regardless of build type.
        NewStatisticManager.getInstance().setDebugEnabled(true);

        NewStatisticManager.getInstance().init(context,
                new NewStatisticManager.JsonProvider() {

                    // Header for each user-info upload; it reads the pending trigger type and
                    // clears it, so each trigger is sent once.
                    @Override
                    public JSONObject getJson() {
                        JSONObject object = new JSONObject();

                        try {
                            object.put("_dev_id", UserAppHelper.getDeviceId(false));
                            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                                object.put(ConfigKeys.eventTagName, UnionIdUtils.getId(UserApp.curApp()));
                            } else {
                                object.put(ConfigKeys.eventTagName, UserAppHelper.getUmengAppKey());
                            }
                            object.put("apiver", "3.6");
                            object.put("_trigger_type", triggerType);
                            // Cleared while the header is built, so a header built a second time
                            // without a new trigger carries 0.
                            NDStatisticHelper.resetTriggerType();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return object;
                    }
                },
                new NewStatisticManager.DataProvider() {
                    @Override
                    public JSONObject getData() {
                        // The body is published to userInfo before it is filled, so
                        // getUserInfoValue always reads the latest body being built.
                        final JSONObject object = new JSONObject();
                        userInfo = object;

                        String mac = emptyToNull(UserAppHelper.getMacAddress(context));
                        String imei = emptyToNull(UserAppHelper.getImei());
                        String imsi = emptyToNull(UserAppHelper.getSimOperatorCode());

                        String afid = emptyToNull(UserAppHelper.getAppsflyId());

                        String gaid = emptyToNull(AppInfoSource.fetchGaid());

                        String channelFlag = emptyToNull(ChannelUtil.getInstance().getChannelFlag());
                        String channelFlag2 = emptyToNull(ChannelUtil.getInstance().getStoredChannel2());
                        // The country is not passed through emptyToNull, so an empty country is
                        // sent as "" while other empty channel values are left out.
                        String channelCountry = ChannelUtil.getInstance().getCountry();

                        String channelAZB = emptyToNull(ChannelUtil.getInstance().getAdChannelIdText());
                        String channelAB = emptyToNull(ChannelUtil.getInstance().getChannelId());

                        String oaid = emptyToNull(com.common.common.OnlineConfig.getOAID());

                        String cpuAbi = emptyToNull(DevicesUtils.getCpuAbi());

                        // Install time uses "yyyy-MM-dd HH:mm:ss" in the Asia/Shanghai zone, a
                        // different pattern from the event property _fst_time.
                        TimeZone hk = TimeZone.getTimeZone("Asia/Shanghai");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        long installTime = UserAppHelper.getFirstInstallTime();
                        sdf.setTimeZone(hk);
                        final String installTimeString = sdf.format(new Date(installTime));

                        String openGlType = OpenGlUtils.getGlType(UserAppHelper.getGlVersion());
                        boolean isRoot = DevicesUtils.isRooted();
                        // The hash is of the installed APK file at its current path.
                        String md5 = DevicesUtils.getMd5(DevicesUtils.getApkPath(UserApp.curApp()));

                        Map<String, Object> commonData = SystemInformation.getInstance(context).getDeviceInfo();

                        try {
                            object.put("_pkg", UserAppHelper.readPackageName(context));
                            object.put("_app_version", UserAppHelper.getVersionName(context));
                            object.put("_chnl", UserAppHelper.getChannel());
                            object.put("_manufacturer", commonData.get("_mfr"));
                            object.put("_brand", commonData.get("_brand"));
                            object.put("afid", afid);
                            object.put("lang", LocaleUtils.getInstance().getLanguage3(context));
                            object.put("zone", UserAppHelper.getTimeZoneName(context));
                            object.put("_ad_id", getAdzAppId());
                            object.put("_andr_id", UserAppHelper.getAndroidId());
                            object.put("_dev_model", commonData.get("_dev_model"));
                            object.put("_imei", imei);
                            object.put("_imsi", imsi);
                            object.put("_inst_time", installTimeString);
                            object.put("_inst_ver", com.common.common.OnlineConfig.getInstallVersion(context));
                            object.put("_mac", mac);
                            object.put("_ori_chnl", UserAppHelper.getOriginChannel());
                            object.put("_os_type", 1);
                            object.put("_dev_type", 1);
                            object.put("_os_version", commonData.get("_os_ver"));
                            object.put("_region", UserAppHelper.getRegion(context));
                            object.put("_gaid", gaid);

                            object.put("_chnl_flag", channelFlag);
                            object.put("_chnl2_flag", channelFlag2);
                            object.put("_chnl_country", channelCountry);
                            object.put("_chnl_azb", channelAZB);
                            object.put("_chnl_ab", channelAB);
                            object.put("_chnl_group", ChannelUtil.getInstance().getStoredChannelGroup());
                            object.put("_oaid", oaid);
                            object.put("_cpu_abi", cpuAbi);
                            object.put("_cpu_num", DevicesUtils.getCpuCount());
                            // Divides the total memory by 1048576, so 4294967296 is sent as 4096;
                            // the cast drops any fraction.
                            object.put("_memory_size", (int) (DevicesUtils.getTotalMemory(UserApp.curApp()) / (1024 * 1024L)));

                            object.put("opengl_es_type", openGlType);
                            object.put("is_system_rooted", isRoot ? 1 : 0);
                            object.put("pkg_md5", md5);

                            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                                object.put("proxy", "1");
                            }

                            // Extra properties are copied last, so they replace earlier keys of
                            // the same name, and are cleared so only the next body carries them.
                            if (null != extraProps && extraProps.length() > 0) {
                                JsonDates.copyWithFormattedDates(extraProps, object);
                                clearExtraProps();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return object;
                    }
                },

                new NewStatisticManager.UploadCallback() {
                    @Override
                    public boolean shouldUpload() {
                        //check version
                        return isVersionChanged(context);
                    }

                    @Override
                    public void upload() {
                        // Saves the current version, so later checks return false until the app
                        // version changes again.
                        saveVersionIfChanged(context);
                    }
                },
                new RemoteService() {
                    // Transport for user info: posts the body to the user-info endpoint and
                    // returns "{code:0}" for the four accepted server codes. It never touches the
                    // host-switch state.
                    @Override
                    public String request(String url, String body, boolean gzip, SSLSocketFactory sf)
                            throws IOException, JSONException, ServiceUnavailableException {

                        String finalUrl;
                        final String finalBody;

                        // As with events, the url argument is not used; the target is the event
                        // host or the test server.
                        finalUrl = NetConfig.getInstance().getUrl("event")
                                + "/UserStatServ/reportV2";

                        boolean SEND_TO_TEST_SERVER = com.common.common.ConstantReader.getBooleanConstant("NDS_SEND_TO_TEST_SERVER", false);
                        if (SEND_TO_TEST_SERVER) {
                            finalUrl = com.common.common.ConstantReader.getStringConstant("NDS_INFO_TEST_SERVER", "")
                                    + "/UserStatServ/reportV2";
                        }

                        finalBody = body;

                        logUserInfo("Current request url is ==" + finalUrl + ",param is ==" + finalBody);

                        // Blocks until the reply arrives or the request fails; null means no
                        // response.
                        Object res = postUserInfo(context, finalUrl, finalBody, SEND_TO_TEST_SERVER);

                        String code;
                        if (null != res) {
                            if (res instanceof String) {
                                JSONObject serverResp;

                                try {
                                    serverResp = new JSONObject((String) res);
                                } catch (JSONException e) {
                                    logUserInfo("request successful， but response is not valid date format.");
                                    throw new ServiceUnavailableException("Service unavailable");
                                }

                                // getString throws if code or msg is missing, and that
                                // JSONException leaves the method uncaught here.
                                code = serverResp.getString("code");

                                String msg = serverResp.getString("msg");

                                // "0000", "3001", "3009" and "9999" all count as handled, so the
                                // manager does not resend the record for any of them.
                                switch (code) {
                                    case SEVER_CODE_0:
                                    case SEVER_CODE_FIRST_REGISTER_ALREADY:
                                    case SEVER_CODE_AREADY_ACTIVATED:
                                    case SEVER_UNKNOWN_ERROR:
                                        // Only the already-registered code with a message is
                                        // logged as an error.
                                        if (SEVER_CODE_FIRST_REGISTER_ALREADY.equals(code) && !TextUtils.isEmpty(msg)) {
                                            Logger2.error(TAG, "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + msg);
                                        }
                                        logUserInfo("Request successful res code is==" + code);
                                        return "{code:0}";
                                    default:
                                        logUserInfo("request successful， but code is not valid");
                                        throw new ServiceUnavailableException("Service unavailable");
                                }
                            } else {
                                logUserInfo("Request successful but res fail");
                            }
                        } else {
                            logUserInfo("Bad Request");
                        }

                        // No reply or a non-string reply ends here as a failure.
                        throw new ServiceUnavailableException("Service unavailable");
                    }
                });

        // Set last, so flushUserInfo stays a no-op until every callback is registered.
        userInfoInitialized = true;
    }

    /**
     * Same as buildEventParams but without an apiVer entry; the API version travels in the header
     * as "apiver" instead.
     */
    private static Map<String, String> buildUserInfoParams(String originBody) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_OF_PARAMS_ENCODE_DATA, EncryptUtils.encode(originBody));
        try {
            params.put(KEY_OF_PARAMS_SIGN, EncryptUtils.sign(originBody));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Unlike postRequest it sends the params through Volley's default body encoding instead of a
     * JSON body, and sets no extra headers.
     */
    private static Object postUserInfo(Context context, String url, final String body, final boolean SEND_TO_TEST_SERVER) {
        RequestFuture future = RequestFuture.newFuture();

        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The params are rebuilt, and so signed again, on each call.
                return buildUserInfoParams(body);
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !SEND_TO_TEST_SERVER;
            }
        };

        request.setTag(SMART_TAG);
        // The same single-try 5-second policy as event requests.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0));
        VolleySingleton.getInstance(context).addToRequestQueue(request);

        try {
            //block here
            return future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through to return null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Clears the failure count and the backup flag; it runs after any event reply the server gave,
     * whether the code was accepted or not.
     */
    private static void resetHostSwitch() {
        normalRequestCount = 0;
        useBackupHost = false;
        logInfo("备用请求完成即将切换常规域名请求");
    }

    /**
     * Parses props as a JSON object, adds the per-event common params, and hands the event to the
     * agent's trackEvent; malformed JSON is logged and the event dropped.
     */
    public static void reportEvent(String event, String props) {

        // Events sent before initSdk finishes are dropped, not queued.
        if (!initialized) {
            logInfo("统计SDK未初始化，丢弃传入事件" + event);
            Logger2.info(TAG, "");
            return;
        }

        try {
            JSONObject object = new JSONObject(props);

            JSONObject commonProps = buildCommonEventParams(UserApp.curApp(), object);
            StatisticsAgent.getInstance().trackEvent(event, commonProps);

        } catch (JSONException e) {
            e.printStackTrace();
            logInfo("Json Format Error!");
        }
    }

    /**
     * Same preparation as reportEvent, but hands the event to track with a null third argument and
     * true, instead of trackEvent.
     */
    public static void reportEventDirect(String event, String props) {

        if (!initialized) {
            logInfo("统计SDK未初始化，丢弃传入事件" + event);
            Logger2.info(TAG, "");
            return;
        }

        try {
            JSONObject object = new JSONObject(props);

            JSONObject commonProps = buildCommonEventParams(UserApp.curApp(), object);
            StatisticsAgent.getInstance().track(event, commonProps, null, true);

        } catch (JSONException e) {
            e.printStackTrace();
            logInfo("Json Format Error!");
        }
    }

    private static void logInfo(String message) {
        LogUtils.debug(TAG, message);
    }

    /**
     * Writes the version only when it differs from the saved one or none is saved, so repeated
     * uploads at the same version do not rewrite it.
     */
    private static void saveVersionIfChanged(Context context) {
        String rPrevious = getSavedVersion(context);
        String current = UserAppHelper.getVersionName(context);

        if (null == rPrevious || !rPrevious.equals(current)) {
            saveRequestVersion(context, current);
        }
    }

    /**
     * Builds the per-event params: launch day, network status, launch counts on the first launch
     * of the day, version data, then the caller's props.
     */
    private static JSONObject buildCommonEventParams(Context context, JSONObject userProps) {
        int day = com.common.common.OnlineConfig.getLauncherDays(context);
        // The returned flag decides whether user_day and user_24h are added, so they appear only
        // on events from the first launch of the day.
        boolean firstLaunchToday = AppLaunchStats.getInstance().ensureLaunchDayInit(day);

        Map<String, Object> commonData = SystemInformation.getInstance(context).getDeviceInfo();

        JSONObject commonProps = new JSONObject();
        try {
            commonProps.put("_day", day);

            int netSta = NetworkState.getInstance().getNetworkStatus(context);
            commonProps.put("network_status", netSta);

            if (firstLaunchToday) {
                int userDay = AppLaunchStats.getInstance().getPlainLaunchDay(day);
                int user24h = AppLaunchStats.getInstance().get24hLaunchDay(day);

                commonProps.put("user_day", userDay);
                commonProps.put("user_24h", user24h);
            }

            // When register-event mode is off, OS, carrier and network type go with each event
            // because buildGlobalProps leaves them out; when it is on, the active duration is
            // added instead.
            if (!isUserRegisterEvent()) {
                commonProps.put("_app_ver", UserAppHelper.getVersionName(context));
                commonProps.put("_os_ver", commonData.get("_os_ver"));
                commonProps.put("_carrier", commonData.get("_carrier"));
                commonProps.put("_network_type", SystemInformation.getInstance(context).getNetworkType());
            } else {
                commonProps.put("_app_ver", UserAppHelper.getVersionName(context));
                commonProps.put("_active_duration", Long.parseLong(AppBootstrap.getInstance().loadLiveTime()));
            }

            // Caller props are copied last, so a caller key such as "_day" replaces the computed
            // value.
            if (null != userProps) {
                JsonDates.copyWithFormattedDates(userProps, commonProps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonProps;
    }

    /*
    临时属性
     */
    static Object getTempPropValue(String key) {
        // Returns null for an empty key, and also when no temporary properties exist or the key is
        // absent.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // Loaded lazily from the manager on first use; a null result is fetched again on the next
        // call.
        if (tempProps == null) {
            tempProps = NewStatisticManager.getInstance().getUserInfo();
        }

        if (tempProps == null) {
            return null;
        }

        if (tempProps.has(key)) {
            try {
                return tempProps.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Looks the key up in the last user-info body first and falls back to the temporary properties
     * when the body lacks it.
     */
    public static Object getUserInfoValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // With no body built yet it returns null without trying the temporary properties.
        if (userInfo == null) {
            return null;
        }

        if (userInfo.has(key)) {
            try {
                return userInfo.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return NDStatisticHelper.getTempPropValue(key);
    }

    /**
     * Re-fetches while the cached id is null or empty, so a later-arriving id is picked up.
     */
    private static String getAfidValue() {
        if (TextUtils.isEmpty(afid)) {
            afid = UserAppHelper.getAppsflyId();
        }

        return afid;
    }

    /**
     * Filtered copy of the temporary properties; within this class it is set only once, by
     * getCachedProps.
     */
    static Map<String, Object> propsCache = null;

    /**
     * Builds the cache on first call from the manager's properties, or from the PrefsStore copy,
     * and returns the same map afterwards; it returns null, without caching, when neither source
     * has anything.
     */
    public static Map<String, Object> getCachedProps() throws JSONException {
        if (propsCache == null) {

            if (tempProps == null) {
                tempProps = NewStatisticManager.getInstance().getUserInfo();
            }

            if (tempProps == null) {
                String cachedProps = PrefsStore.getInstance().getString(KEY_CACHE_TEMP_PROPERTIES, "");

                if ("".equals(cachedProps)) {
                    return null;
                }

                // A corrupt stored string throws JSONException out of this method.
                tempProps = new JSONObject(cachedProps);
            }

            Map<String, Object> props = new ArrayMap<>();
            Iterator<String> keys = tempProps.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Object value = tempProps.get(next);
                // Keys longer than 100 characters are skipped, as are string values longer than
                // 100 characters.
                if (next.length() > 100) {
                    continue;
                }

                if (value instanceof String) {
                    String sValue = (String) value;
                    if (sValue.length() > 100) {
                        continue;
                    }
                } else if (!(value instanceof Integer) &&
                        !(value instanceof Float) &&
                        !(value instanceof Boolean)) {
                    continue;
                }

                props.put(next, value);
            }

            propsCache = props;
        }

        return propsCache;
    }

    /**
     * Reads the switch count from online config on every call, logging only when it changes. A
     * configured 3 gives a threshold of 2, so the third normal-host failure raises the backup
     * flag.
     */
    private static int getSwitchCount() {
        int defaultCount = 2;
        int configCount = ParseUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams(KEY_SWITCH_COUNT), defaultCount);
        if (configCount != cachedSwitchCount) {
            cachedSwitchCount = configCount;
            logInfo("当前最新的 NDS 请求 HOST SWITCH 次数即将生效 = " + configCount);
        }
        // normalRequestCount starts at 0, so the threshold is one less than the count
        return cachedSwitchCount - 1;
    }

    /**
     * Builds the global properties, starts the event side if preInit was not allowed, resets the
     * agent, and registers the user-info side.
     */
    public static void initSdkFormal(Context context) {
        logInfo("正式初始化SDK");

        // Built before initSdk so the property provider finds them on the first event; when
        // preInit already ran, the provider sees them from here on.
        commonProps = buildGlobalProps(context);
        logInfo("全局属性加载完成 " + commonProps.toString());

        // When pre-init is allowed, the event side relies on preInit having been called; otherwise
        // initialized stays false and events are dropped.
        if (!canPreInitSdk()) {
            initSdk(context);
        }

        StatisticsAgent.getInstance().reset(context);

        initUserInfo(context);
    }

    /**
     * Sends pending user info through NewStatisticManager; it does not flush the event queue.
     */
    public static void flushStatistics() {
        NewStatisticManager.getInstance().sendNow();
    }

    /**
     * Resumes event sending by flushing the agent; no-op before initSdk.
     */
    public static void resumeReporting() {
        if (!initialized) {
            return;
        }
        StatisticsAgent.getInstance().flush();
    }

    // key的固定格式为 "ND_INFO_FETCHED_" + key
    public static void reportIfConditionMet(String key, String value) {
        // A null value or an empty key is ignored.
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }

        String fetchedKey = "ND_INFO_FETCHED_" + key;

        String fetchedValue = PrefsStore.getInstance().readString(
                UserApp.curApp(),
                fetchedKey,
                null);

        // When the stored value equals the new one, no flush happens, so each distinct value for a
        // key triggers one flush.
        if (!TextUtils.isEmpty(fetchedValue)) {
            if (fetchedValue.equals(value)) {
                return;
            }
        }

        LogUtils.info("满足" + key + "上报条件，即将开始上报");
        flushStatistics();

        // The value is stored after the flush is requested, so a crash in between causes a flush
        // on the next call with the same value.
        PrefsStore.getInstance().writeString(
                UserApp.curApp(),
                fetchedKey,
                value);
    }

    /**
     * Sends the given properties as user info with trigger type 0, once initUserInfo has run.
     */
    public static void flushUserInfo(String info) {
        if (!userInfoInitialized) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }

        updateUserInfo(0, info);
    }
}
