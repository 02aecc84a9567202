/*
 * Builds ad analytics events as JSON and sends them through NDStatisticHelper, and supplies the
 * game-context maps that callers merge into them. reportEventSever enriches the caller's map with
 * A/B tags from AdRequestManager's adzMap and a version field. Sending is gated twice: by an
 * online switch read once into a static field, and by the IsBuildTest constant.
 */
package app.reporting;

import request.AdRequestManager;
import android.text.TextUtils;

import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.statistic.EventFilter;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.utils.AdTagEncoder;
import com.google.gson.Gson;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;

import app.ads.AdLogger;
import ads.AdsConfig;

public class AdsEventReporter {
    private static final String EVENT_NAME = "ads_up_event";
    private static final String EVENT_TYPE = "ADS";
    /**
     * -1 means the switch is unread; after the first reportEventSever it holds the config value,
     * and any value other than 0 stops every later report.
     */
    private static int ads_up_newevent = -1;
    private static volatile AdsEventReporter instance = null;
    private static final String UP_VER = "4.0";
    private static final String UP_VER_KEY = "upVer";

    private AdsEventReporter() {
    }

    /**
     * Mutates and returns the caller's map: when rotaId converts to a nonzero int with a non-null
     * AdzTag in adzMap, rotaTest and groupTest are copied from it, otherwise nothing changes.
     */
    private HashMap<String, Object> addABTestParamMap(HashMap<String, Object> hashMap) {
        AdzTag adzTag;
        int i = AdTagEncoder.toInt(hashMap.get("rotaId"));
        if (i != 0 && AdRequestManager.getInstance().adzMap.containsKey(i) && (adzTag = AdRequestManager.getInstance().adzMap.get(i)) != null) {
            hashMap.put("rotaTest", adzTag.getRotaTest());
            hashMap.put("groupTest", adzTag.getGroupTest());
        }
        return hashMap;
    }

    public static AdsEventReporter getInstance() {
        if (instance == null) {
            synchronized (AdsEventReporter.class) {
                if (instance == null) {
                    instance = new AdsEventReporter();
                }
            }
        }
        return instance;
    }

    private String getLevelStr(int level) {
        StringBuilder sb = new StringBuilder();
        for (int tab = 0; tab < level; tab++) {
            sb.append("\t");
        }
        return sb.toString();
    }

    /**
     * Breaks lines after commas and opening brackets and before closing ones, indenting one tab
     * per open level, so "{a,b}" becomes four lines: "{", tab a comma, tab b, "}". Quotes are not
     * tracked, so commas and brackets inside strings are broken too.
     */
    private String responseFormat(String str) {
        StringBuilder sb = new StringBuilder();
        int level = 0;
        for (int index = 0; index < str.length(); index++) {
            char charAt = str.charAt(index);
            // Indent is added only when a fresh line starts; level > 0 ensures sb is not empty.
            if (level > 0 && '\n' == sb.charAt(sb.length() - 1)) {
                sb.append(getLevelStr(level));
            }
            if (charAt != ',') {
                if (charAt != '[' && charAt != '{') {
                    if (charAt != ']' && charAt != '}') {
                        sb.append(charAt);
                    } else {
                        sb.append("\n");
                        level--;
                        sb.append(getLevelStr(level));
                        sb.append(charAt);
                    }
                } else {
                    sb.append(charAt + "\n");
                    level++;
                }
            } else {
                sb.append(charAt + "\n");
            }
        }
        return sb.toString();
    }

    public HashMap<String, Object> getGameParam() {
        return EventFilter.getInstance().buildGameParams();
    }

    /**
     * SPLASH2 forces game_name and deputy_game_name to home; other non-empty tags add the live
     * main and deputy names.
     */
    public HashMap<String, Object> getGameValueParam(String str) {
        HashMap<String, Object> gameParam = EventFilter.getInstance().buildGameParams();
        if (TextUtils.isEmpty(str)) {
            return gameParam;
        }
        if (str.equals("SPLASH2")) {
            gameParam.put("main_game_name", EventFilter.getInstance().getMainGameName());
            gameParam.put("game_name", "home");
            gameParam.put("deputy_game_name", "home");
        } else {
            gameParam.put("main_game_name", EventFilter.getInstance().getMainGameName());
            gameParam.put("deputy_game_name", EventFilter.getInstance().getGameName());
        }
        return gameParam;
    }

    public void reportEventSever(HashMap<String, Object> hashMap) {
        if (ads_up_newevent == -1) {
            ads_up_newevent = AdTagEncoder.toInt(OnlineConfig.getOnlineConfigParams("ads_up_newevent", 0));
        }
        if (ads_up_newevent != 0) {
            return;
        }
        // upVer is set after the A/B tags, so a caller's upVer is replaced by 4.0.
        HashMap<String, Object> addABTestParamMap = addABTestParamMap(hashMap);
        addABTestParamMap.put("upVer", UP_VER);
        String json = new Gson().toJson(addABTestParamMap);
        if (AdsConfig.getInstance().isOpenAdsTest) {
            AdLogger.LogD(" ads reportEventSever: " + json);
        }
        // In build-test mode the map is still serialized and logged; only the send is skipped.
        if (ConstantReader.getBooleanConstant("IsBuildTest", false)) {
            AdLogger.LogDByDebug("自动化测试不上报数据");
        } else {
            NDStatisticHelper.reportEventDirect(EVENT_NAME, json);
        }
    }

    /**
     * resumeReporting runs even when the switch or build-test mode sent nothing.
     */
    public void reportEventSeverRealTime(HashMap<String, Object> hashMap) {
        reportEventSever(hashMap);
        NDStatisticHelper.resumeReporting();
    }

    /**
     * Unlike getGameValueParam, SPLASH2 only changes game_name and no main or deputy names are
     * added.
     */
    public HashMap<String, Object> getGameParam(String str) {
        HashMap<String, Object> gameParam = getGameParam();
        if (TextUtils.isEmpty(str)) {
            return gameParam;
        }
        if (str.equals("SPLASH2")) {
            gameParam.put("game_name", "home");
        }
        return gameParam;
    }
}
