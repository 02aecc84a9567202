/*
 * Reports ad revenue events under one event id and passes each reported amount to an
 * AdsRevenueReport tracker. There are four entry points, each taking a PurchaseInfo.
 * canReportAdmobPurchase first runs the price filter: it refreshes two online-config strings,
 * parses them with Gson into per-platform exact-price lists and minimum thresholds, and checks the
 * amount against them. A filtered amount is still sent, with revenue set to 0 and the raw amount
 * under the outlier key, but it is not passed to the tracker. Every path adds game-value
 * parameters for the ad zone, plus the current video name when one is set. The single shared
 * instance is created lazily through getInstance.
 */
package app.ads;

import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.statistic.StatisticHelper;
import com.common.common.statistic.EventFilter;
import com.google.gson.Gson;
import com.utils.AdsRevenueReport;

import gson.config.bean.local.AdmobPriceEqualFilter;
import gson.config.bean.local.AdmobPriceGreaterFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于上报eCPM，输出Revenue指标
 */
public class AdsPurchaseReporter {
    /**
     * Precision strings received by reportMaxAppPurchase and their codes there: publisher_defined
     * maps to 2, undefined to 0, estimated to 1 and exact to 3.
     */
    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_UNDEFINED = "undefined";
    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_EXACT = "exact";
    /**
     * Online-config keys read on every filter call; their JSON values feed parseEqualConfig and
     * parseGreaterConfig.
     */
    private static final String ADMOB_PRICE_FILTERING_EQUAL = "admob_price_filtering_equal";
    private static final String ADMOB_PRICE_FILTERING_GREATER = "admob_price_filtering_greater";
    private static String EVENT_ID = "ads_revenue";
    private static String KEY_REVENUT = "revenue";
    private static String KEY_PLATID = "platId";
    private static String KEY_ADZCODE = "adzCode";
    private static String KEY_CLASSNAME = "ad_class_name";
    private static String KEY_PRECISION = "precision_type";
    private static String KEY_CREATIVEID = "creative_id";
    private static String KEY_CREATIVEID_THIRD = "creative_id_third";
    private static String KEY_OUTLIER = "outlier";
    public static AdsPurchaseReporter instance = null;

    /**
     * Keyed by "admob" or "pangle". The constructor seeds both keys, and parseEqualConfig depends
     * on that because it calls get(...).addAll without a null check.
     */
    private Map<String, List<Double>> admobEqualFilter = new HashMap<>();// admob 需要过滤掉的价格
    /**
     * Keyed by platform; any amount at or above the stored value is filtered. Entries are added
     * only when the configured value is above 0, so a platform absent here is never filtered by
     * threshold.
     */
    private Map<String, Double> admobGreaterFilter = new HashMap<>();// admob filter equal greater than value,include this value
    /**
     * Holds the last raw config string that was parsed, so an unchanged string is not parsed
     * again.
     */
    private String admobFilterEqualResult = "";
    private String admobFilterGreaterResult = "";
    private AdsRevenueReport admobLTVReport = new AdsRevenueReport();

    /**
     * Starts the tracker and seeds the exact-price lists before any filtering can run.
     */
    public AdsPurchaseReporter() {
        admobLTVReport.init();
        initAdmobFilter();
    }

    /**
     * Matching goes through Double.equals on the boxed amount, so only an identical double value
     * matches. For example, 0.38 is filtered for pangle, but 0.3800001 is not.
     */
    private boolean filterByEqualPurchase(double revenut, String platformName) {
        //screen equal purchase
        List<Double> admobFilter = admobEqualFilter.get(platformName);
        // A platform with no list is never filtered by this check.
        if (admobFilter != null) {
            {
                if (admobFilter.contains(Double.valueOf(revenut))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean filterByGreaterPurchase(double revenut, String platformName) {
        //screen greater purchase
        Double greaterValue = admobGreaterFilter.get(platformName);
        if (greaterValue != null) {
            if (greaterValue >= 0) {
                // Example: with a threshold of 5.0, the amounts 5.0 and 7.2 are filtered and 4.99
                // is not.
                if (revenut >= greaterValue) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the instance on the first call; the second check inside the lock stops two racing
     * threads from both constructing one.
     */
    public static AdsPurchaseReporter getInstance() {
        if (instance == null) {
            synchronized (AdsPurchaseReporter.class) {
                if (instance == null) {
                    instance = new AdsPurchaseReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Matches by substring on the lower-cased name, so "AdmobBanner" gives "admob". Pangle is
     * checked first, so a name containing both words gives "pangle". Any other name gives the
     * empty string, which needFiltered rejects.
     */
    private String getPlatformName(String name) {
        String lowerCase = name.toLowerCase();
        if (lowerCase.contains("pangle")) {
            return "pangle";
        } else if (lowerCase.contains("admob")) {
            return "admob";
        }
        return "";
    }

    private void initAdmobFilter() {
        // Built-in exact amounts that are filtered before any online config arrives; configured
        // lists are appended to these, not substituted for them.
        List<Double> mAdmob = new ArrayList<Double>(Arrays.asList(15.840642,
                9.930332,
                0.752802,
                0.708002,
                0.704802,
                0.543202,
                0.521601,
                0.520001,
                0.494401,
                0.491601));
        List<Double> mPangle = new ArrayList<Double>(Arrays.asList(0.38));
        admobEqualFilter.put("admob", mAdmob);
        admobEqualFilter.put("pangle", mPangle);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug("ReportAppPurchaseManager " + msg);
    }

    private boolean needFiltered(String platformName) {
        // Only the two non-empty names that getPlatformName can return pass this check.
        return (platformName.contains("admob") || platformName.contains("pangle")) ? true : false;

    }

    /**
     * Appends the configured amounts to the built-in lists. If Gson yields null, nothing changes;
     * malformed JSON makes Gson throw, and the exception propagates out of filterAdmobPurchase.
     */
    private void parseEqualConfig() {
        Gson gson = new Gson();
        AdmobPriceEqualFilter admobFilter = gson.fromJson(admobFilterEqualResult, AdmobPriceEqualFilter.class);
        if (admobFilter != null) {
            if (admobFilter.getAdmob() != null) {
                admobEqualFilter.get("admob").addAll(admobFilter.getAdmob());
            }
            if (admobFilter.getPangle() != null) {
                admobEqualFilter.get("pangle").addAll(admobFilter.getPangle());
            }
        }
    }

    private void parseGreaterConfig() {
        Gson gson = new Gson();
        AdmobPriceGreaterFilter admobPriceGreaterFilter = gson.fromJson(admobFilterGreaterResult, AdmobPriceGreaterFilter.class);
        if (admobPriceGreaterFilter != null) {
            // A value of 0 or below leaves any earlier threshold in place, so config can replace a
            // threshold but cannot remove one.
            if (admobPriceGreaterFilter.getAdmob() > 0) {
                admobGreaterFilter.put("admob", admobPriceGreaterFilter.getAdmob());
            }
            if (admobPriceGreaterFilter.getPangle() > 0) {
                admobGreaterFilter.put("pangle", admobPriceGreaterFilter.getPangle());
            }
        }
    }

    /**
     * Runs on every filter call. Each key is parsed only when its value is non-empty and differs
     * from the last parsed string, so repeated calls with unchanged config cost just two lookups.
     */
    private void parsePriceConfig() {
        String admobGreater = OnlineConfig.getOnlineConfigParams(ADMOB_PRICE_FILTERING_GREATER);
        if (!TextUtils.isEmpty(admobGreater) && !admobGreater.equals(admobFilterGreaterResult)) {
            admobFilterGreaterResult = admobGreater;
            parseGreaterConfig();
        }
        String admobEqual = OnlineConfig.getOnlineConfigParams(ADMOB_PRICE_FILTERING_EQUAL);
        if (!TextUtils.isEmpty(admobEqual) && !admobEqual.equals(admobFilterEqualResult)) {
            admobFilterEqualResult = admobEqual;
            parseEqualConfig();
        }
    }

    /**
     * 判断该笔收益是否可以上报，被过滤时返回false
     */
    public boolean canReportAdmobPurchase(PurchaseInfo purchaseInfo) {
        // Keeps the text after the last dot, so "com.x.AdmobBanner" gives "AdmobBanner" and a name
        // without dots is kept whole. An empty class name gives an empty string, which skips
        // filtering and is always reported.
        String[] temp = purchaseInfo.className.split("\\.");
        String simpleAdName = temp[temp.length - 1];
        double revenut = purchaseInfo.revenut;
        boolean shouldReportPurchase = TextUtils.isEmpty(simpleAdName) ? true : !filterAdmobPurchase(revenut, simpleAdName);

        HashMap<String, Object> eventParamsBundle = new HashMap<String, Object>();
        eventParamsBundle.put(KEY_PLATID, purchaseInfo.platId);
        eventParamsBundle.put(KEY_ADZCODE, purchaseInfo.adzCode);
        eventParamsBundle.put(KEY_CLASSNAME, simpleAdName);
        eventParamsBundle.put(KEY_PRECISION, purchaseInfo.precisionType);
        eventParamsBundle.put(KEY_CREATIVEID, purchaseInfo.creativeId);
        eventParamsBundle.put(KEY_CREATIVEID_THIRD, purchaseInfo.creativeIdPrimary);

        // Merged after the fixed keys, so any clashing key from the game-value map overrides them.
        eventParamsBundle.putAll(app.reporting.AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));

        // Reported amounts go both to the event and to the tracker. Filtered ones send revenue 0,
        // keep the raw amount as outlier, and skip the tracker.
        if (shouldReportPurchase) {
            eventParamsBundle.put(KEY_REVENUT, revenut);
            //perform report actions
            if (admobLTVReport != null) {
                // The tracker receives the full class name, while the event carries only the
                // simple name.
                admobLTVReport.reportAdsReveue((float) revenut, purchaseInfo.platId, purchaseInfo.adzCode, purchaseInfo.className, purchaseInfo.precisionType);
            }
        } else {
            eventParamsBundle.put(KEY_REVENUT, 0);
            eventParamsBundle.put(KEY_OUTLIER, revenut);
        }
        String curVideoStr = EventFilter.getInstance().getVideoName();
        log("canReportAdmobPurchase videoName " + curVideoStr);
        if (!TextUtils.isEmpty(curVideoStr)) {
            eventParamsBundle.put("video_name", curVideoStr);
        }
        // The event is sent whether or not the amount was filtered; the return value tells the
        // caller which case applied.
        StatisticHelper.reportEvent(EVENT_ID, eventParamsBundle, 1);
        return shouldReportPurchase;
    }

    /**
     * Refreshes the config first, then applies the threshold before the exact-price list; a match
     * in either one filters the amount. Example: with an admob threshold of 10, the amount
     * 15.840642 is caught by the threshold and 0.752802 by the list.
     */
    public boolean filterAdmobPurchase(double revenut, String name) {
        parsePriceConfig();
        String platformName = getPlatformName(name);
        if (!needFiltered(platformName)) {
            return false;
        }
        if (filterByGreaterPurchase(revenut, platformName)) {
            return true;
        }
        if (filterByEqualPurchase(revenut, platformName)) {
            return true;
        }
        return false;
    }

    /**
     * 上报广告变现信息
     */
    public void reportAdvAppPurchase(PurchaseInfo purchaseInfo) {
        // Applies no filtering and leaves the class name out of both the event and the tracker
        // call. This is the only path that sends rate and a fixed USD currency.
        double revenut = purchaseInfo.revenut;
        int precisionType = purchaseInfo.precisionType;
        HashMap<String, Object> eventParamsBundle = new HashMap<String, Object>();
        eventParamsBundle.put(KEY_REVENUT, revenut);
        eventParamsBundle.put(KEY_PLATID, purchaseInfo.platId);
        eventParamsBundle.put(KEY_ADZCODE, purchaseInfo.adzCode);
        eventParamsBundle.put(KEY_PRECISION, precisionType);
        eventParamsBundle.put(KEY_CREATIVEID, purchaseInfo.creativeId);
        eventParamsBundle.put(KEY_CREATIVEID_THIRD, purchaseInfo.creativeIdPrimary);
        eventParamsBundle.put("rate", purchaseInfo.rate);
        eventParamsBundle.put("currency", "USD");
        eventParamsBundle.putAll(app.reporting.AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));
        String curVideoStr = EventFilter.getInstance().getVideoName();
        log("reportAdvAppPurchase videoName " + curVideoStr);
        if (!TextUtils.isEmpty(curVideoStr)) {
            eventParamsBundle.put("video_name", curVideoStr);
        }
        StatisticHelper.reportEvent(EVENT_ID, eventParamsBundle, 1);
        //上报广告变现信息
        if (admobLTVReport != null) {
            admobLTVReport.reportAdsReveue((float) purchaseInfo.revenut, purchaseInfo.platId, purchaseInfo.adzCode, "", precisionType);
        }
    }

    /**
     * 上报广告变现信息
     */
    public void reportIrsAppPurchase(PurchaseInfo purchaseInfo) {
        double revenut = purchaseInfo.revenut;
        AdLogger.LogDByDebug("IRS reportAppPurchase revenut : " + revenut
                + " platId : " + purchaseInfo.platId
                + "  adzType : " + purchaseInfo.adzCode
                + " name : " + purchaseInfo.className
                + "  precisionTypeStr : " + purchaseInfo.precisionTypeStr);
        // Defaults to 2; only "BID" maps to 3. precisionTypeStr must be non-null, since a switch
        // on a null String throws NullPointerException.
        int precisionType = 2;
        String precisionTypeStr = purchaseInfo.precisionTypeStr;
        switch (precisionTypeStr) {
            case "BID":
                precisionType = 3;
                break;

            default:
                break;
        }
        //上报广告变现信息
        HashMap<String, Object> eventParamsBundle = new HashMap<String, Object>();
        eventParamsBundle.put(KEY_REVENUT, revenut);
        eventParamsBundle.put(KEY_PLATID, purchaseInfo.platId);
        eventParamsBundle.put(KEY_ADZCODE, purchaseInfo.adzCode);
        // Unlike canReportAdmobPurchase, this path sends the full class name unshortened.
        eventParamsBundle.put(KEY_CLASSNAME, purchaseInfo.className);
        eventParamsBundle.put(KEY_PRECISION, precisionType);
        eventParamsBundle.putAll(app.reporting.AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));
        String curVideoStr = EventFilter.getInstance().getVideoName();
        log("reportIrsAppPurchase videoName " + curVideoStr);
        if (!TextUtils.isEmpty(curVideoStr)) {
            eventParamsBundle.put("video_name", curVideoStr);
        }
        StatisticHelper.reportEvent(EVENT_ID, eventParamsBundle, 1);
        //上报广告变现信息
        if (admobLTVReport != null) {
            admobLTVReport.reportAdsReveue((float) revenut, purchaseInfo.platId, purchaseInfo.adzCode, purchaseInfo.className, precisionType);
        }
    }

    public void reportMaxAppPurchase(PurchaseInfo purchaseInfo) {
        double revenut = purchaseInfo.revenut;
        // Any unmatched string keeps 0, the same code as undefined; a null string throws at the
        // switch.
        int precisionType = 0;
        String precisionTypeStr = purchaseInfo.precisionTypeStr;
        switch (precisionTypeStr) {
            case TYPE_DEFINED:
                precisionType = 2;
                break;

            case TYPE_UNDEFINED:
                precisionType = 0;
                break;

            case TYPE_ESTIMATED:
                precisionType = 1;
                break;

            case TYPE_EXACT:
                precisionType = 3;
                break;
            default:
                break;
        }

        HashMap<String, Object> eventParamsBundle = new HashMap<String, Object>();
        eventParamsBundle.put(KEY_REVENUT, revenut);
        eventParamsBundle.put(KEY_PLATID, purchaseInfo.platId);
        eventParamsBundle.put(KEY_ADZCODE, purchaseInfo.adzCode);
        eventParamsBundle.put(KEY_CLASSNAME, purchaseInfo.className);
        eventParamsBundle.put(KEY_CREATIVEID, purchaseInfo.creativeId);
        eventParamsBundle.put(KEY_CREATIVEID_THIRD, purchaseInfo.creativeIdPrimary);
        eventParamsBundle.put(KEY_PRECISION, precisionType);
        eventParamsBundle.putAll(app.reporting.AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));
        String curVideoStr = EventFilter.getInstance().getVideoName();
        log("reportMaxAppPurchase videoName " + curVideoStr);
        if (!TextUtils.isEmpty(curVideoStr)) {
            eventParamsBundle.put("video_name", curVideoStr);
        }
        StatisticHelper.reportEvent(EVENT_ID, eventParamsBundle, 1);
        //上报广告变现信息
        if (admobLTVReport != null) {
            admobLTVReport.reportAdsReveue((float) revenut, purchaseInfo.platId, purchaseInfo.adzCode, purchaseInfo.className, precisionType);
        }
    }

    /**
     * Mutable holder whose constructor sets the four required fields, with setters for the
     * optional ones. Creative ids default to empty strings. precisionTypeStr has no default, so it
     * must be set before the IRS or Max path is used.
     */
    public static class PurchaseInfo {
        public double revenut;
        public int platId;
        public String adzCode;
        public String className;
        public String creativeId = "";
        public String creativeIdPrimary = "";
        public int precisionType;
        public String precisionTypeStr;
        public double rate;

        public PurchaseInfo(double revenut, int platId, String adzCode, String className) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }
    }

}
