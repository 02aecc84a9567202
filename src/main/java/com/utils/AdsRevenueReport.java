/*
 * Turns each reported ad revenue value into up to three kinds of reports. init() parses an online
 * config of a day window and label thresholds into ltvBean. reportAdsReveue adds each value to a
 * window total and sends one user event per threshold newly reached, remembering sent labels so
 * each fires once per window. Separately, it sums revenue in two stored accumulators and sends a
 * Firebase revenue log or a client_ad_revenue statistic when an accumulator reaches its threshold,
 * then resets it. Window start day, running total and sent labels persist in PrefsStore and are
 * cached in fields.
 */
package com.utils;

import com.common.common.UserApp;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.ads.AdLogger;

import com.common.common.OnlineConfig;
import com.common.common.statistic.FirebaseBridge;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.ReportUtil;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.AdTagEncoder;
import com.utils.AdsRevenueReport.AdsRevenueLtvBean.LimitLabelBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdsRevenueReport {
    private static final String TAG = "AdsRevenueReport";

    /**
     * PrefsStore key of the Firebase accumulator; totals below 0.01 wait here until later values
     * push them over.
     */
    private static final String SP_LOCAL_VALUE = "sp_local_total_new_value";
    /**
     * PrefsStore key of the accumulator behind client_ad_revenue, whose threshold comes from
     * online config.
     */
    private static final String SP_LOCAL_AF_VALUE = "sp_local_total_af_new_value";
    /**
     * Parsed window and thresholds; null when the config is absent or malformed, which disables
     * threshold events but not the two accumulators.
     */
    private AdsRevenueLtvBean ltvBean;
    /**
     * Keys (label followed by limit) of threshold events already sent in the current window.
     */
    private List<String> uploadedList;
    private Float accumulatedRevenue;
    /**
     * Cached window start day; until set in this instance, reads go to PrefsStore.
     */
    private Long accumulatedDay;
    /**
     * Last label returned by getSatisfiedLimitLabel; kept in memory only, it blocks repeat returns
     * and sets where the search starts.
     */
    private LimitLabelBean lastLabel;

    /**
     * 累积收益 广告收益按天累积 根据配置的收益添加标签
     *
     * @param value 收益
     */
    private List<AdsRevenueLtvBean.LimitLabelBean> addAccumulationForUploadLevels(float value) {
        // Returns every label from the start of the list up to and including the one reached,
        // minus those already sent, so jumping past several thresholds at once reports each.
        // Example: list [a 0.1, b 0.5] with nothing sent and b reached yields a and b, stored as
        // keys "a0.1" and "b0.5". Returns null when no new label is reached.
        LimitLabelBean limitLabel = addAccumulationForUploadLevel(value);
        if (limitLabel != null) {
            List<AdsRevenueLtvBean.LimitLabelBean> result = new ArrayList<>();
            int index = ltvBean.getData().indexOf(limitLabel);
            for (int i = 0; i <= index; i++) {
                LimitLabelBean labelBean = ltvBean.getData().get(i);
                String uploadedKey = labelBean.label + labelBean.getLimit();
                if (!uploadedList.contains(uploadedKey)) {
                    result.add(labelBean);
                    uploadedList.add(uploadedKey);
                }
            }
            storeUploadedListString();
            return result;
        }
        return null;
    }

    /**
     * Runs when a new window starts so every threshold can fire again; the empty list is stored as
     * null.
     */
    private void emptyUploadReportFlag() {
        if (uploadedList != null) {
            uploadedList.clear();
            storeUploadedListString();
        }
    }

    /**
     * 累积收益 广告收益 按天累积 根据配置的收益添加标签
     * @param value 收益
     */
    private AdsRevenueLtvBean.LimitLabelBean addAccumulationForUploadLevel(float value) {
        // Day number since the epoch after shifting the clock eight hours ahead, so a day here
        // begins at 16:00 UTC.
        long now = (System.currentTimeMillis() + 8 * 60 * 60 * 1000) / (24 * 60 * 60 * 1000);
        if (now < 0) {
            //记录的天数异常
            return null;
        }
        long start = getAccumulationAccumulatedStartDay();
        // Loads the stored total, and rebuilds lastLabel from it, before the total is used below.
        cacheAccumulationRevenue();
        long sum = now - start;
        // Inside the window when 0 <= now - start < days. With days 7 and start 100, days 100 to
        // 106 add to the total; day 107, or a clock set back before 100, starts a new window. A
        // first call reads start as 0, so it starts a new window unless days exceeds the current
        // day number.
        if (sum < ltvBean.getDays() && sum >= 0) {
            // The sum is taken on the decimal strings of both floats, e.g. "0.1" plus "0.2" gives
            // exactly 0.3, and rounded to float only once.
            float ret = new BigDecimal(Float.toString(accumulatedRevenue)).add(new BigDecimal(Float.toString(value))).floatValue();
            setAccumulationRevenue(ret);
            return getSatisfiedLimitLabel(ret);
        } else {
            // Clearing lastLabel first lets the new window's first label fire even when it matches
            // the previous window's last one.
            lastLabel = null;
            setAccumulationAccumulatedStartDay(now);
            setAccumulationRevenue(value);
            emptyUploadReportFlag();
            return getSatisfiedLimitLabel(value);
        }
    }

    private void cacheAccumulationRevenue() {
        if (accumulatedRevenue == null) {
            accumulatedRevenue = PrefsStore.getInstance().getFloat(UserApp.curApp(), "FirebaseRevenueAccumulatedNewKey", 0f);
            // Matching the restored total sets lastLabel to the label already reached, so it is
            // not reported again after a restart; the return value is not used.
            if (accumulatedRevenue != 0f) {
                getSatisfiedLimitLabel(accumulatedRevenue);
            }
        }
    }

    private void cacheUploadedListString() {
        if (uploadedList == null) {
            uploadedList = new ArrayList<>();
            String str = PrefsStore.getInstance().getString(UserApp.curApp(), "FirebaseRevenueUploadedListKey", null);
            if (!TextUtils.isEmpty(str)) {
                // Stored form is the keys joined by '='; an absent or empty string leaves the list
                // empty.
                String[] strings = str.split("=");
                if (strings.length > 0) {
                    uploadedList = new ArrayList<>(Arrays.asList(strings));
                }
            }
        }
    }

    /**
     * Writes keys joined by '=', e.g. [a0.1, b0.5] becomes "a0.1=b0.5"; an empty list stores null.
     */
    private void storeUploadedListString() {
        if (uploadedList != null && uploadedList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < uploadedList.size(); i++) {
                sb.append(uploadedList.get(i));
                if (i != uploadedList.size() - 1) {
                    sb.append("=");
                }
            }
            PrefsStore.getInstance().setString(UserApp.curApp(), "FirebaseRevenueUploadedListKey", sb.toString());
        } else {
            PrefsStore.getInstance().setString(UserApp.curApp(), "FirebaseRevenueUploadedListKey", null);
        }
    }

    private long getAccumulationAccumulatedStartDay() {
        if (accumulatedDay == null) {
            return PrefsStore.getInstance().getLong(UserApp.curApp(), "FirebaseRevenueAccumulatedDayKey", 0L);
        }
        return accumulatedDay;
    }

    private void setAccumulationAccumulatedStartDay(long day) {
        accumulatedDay = day;
        PrefsStore.getInstance().setLong(UserApp.curApp(), "FirebaseRevenueAccumulatedDayKey", day);
    }

    private void setAccumulationRevenue(float value) {
        accumulatedRevenue = value;
        PrefsStore.getInstance().setFloat(UserApp.curApp(), "FirebaseRevenueAccumulatedNewKey", value);
    }

    /**
     * Expects getData() in ascending limit order and returns the label whose range [limit, next
     * limit) holds value, or the last label when value is at or above its limit. Returns null when
     * value is below the first limit or the match equals lastLabel. Example: [a 0.1, b 0.5, c 1.0]
     * with 0.6 gives b; 0.05 gives null.
     */
    private LimitLabelBean getSatisfiedLimitLabel(float value) {
        int startIndex = 0;
        if (lastLabel != null) {
            // Labels before the last one reached are not tested again.
            startIndex = ltvBean.getData().indexOf(lastLabel);
        }
        for (int i = startIndex; i < ltvBean.getData().size(); i++) {
            LimitLabelBean current = ltvBean.getData().get(i);
            if (i < ltvBean.getData().size() - 1) {
                LimitLabelBean next = ltvBean.getData().get(i + 1);
                if (value >= current.getLimit() && value < next.getLimit()) {
                    if (lastLabel == current) {
                        return null;
                    }
                    lastLabel = current;
                    return current;
                }
            } else {
                if (value >= current.getLimit()) {
                    LimitLabelBean ret = current;
                    if (lastLabel == ret) {
                        return null;
                    }
                    lastLabel = ret;
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Parses the online parameter ad_top_revenue in the form days,label_limit,label_limit,...
     * Example: "7,t2_0.5,t1_0.2" gives a 7-day window with t2 at 0.5 and t1 at 0.2. Any empty,
     * non-numeric or badly split item aborts the whole parse and logs the reason, leaving ltvBean
     * unchanged.
     */
    public void init() {
        String config = OnlineConfig.getOnlineConfigParams("ad_top_revenue");
        String ads_ltv = (String) AdTagEncoder.parseString(config, null);
        if (!TextUtils.isEmpty(ads_ltv)) {
            // Sent keys are loaded here because addAccumulationForUploadLevels uses uploadedList
            // without a null check, and it only runs once ltvBean exists.
            cacheUploadedListString();
            String[] array = ads_ltv.split(",");
            int days = 0;
            boolean isSuccess = true;
            List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBeans = new ArrayList<>();
            String errorDetail = null;
            for (int i = 0; i < array.length; i++) {
                //第一个是天数
                if (i == 0) {
                    String dayStr = array[0];
                    if (TextUtils.isEmpty(dayStr)) {
                        isSuccess = false;
                        errorDetail = ("Day empty error! ads_ltv == " + ads_ltv);
                        break;
                    }
                    try {
                        days = Integer.parseInt(dayStr);
                    } catch (NumberFormatException e) {
                        isSuccess = false;
                        errorDetail = ("Day format error! ads_ltv == " + ads_ltv);
                        break;
                    }
                } else {
                    String item = array[i];
                    if (TextUtils.isEmpty(item)) {
                        isSuccess = false;
                        errorDetail = ("Limit empty error! ads_ltv == " + ads_ltv);
                        break;
                    }
                    // Each item must split on '_' into exactly two non-empty parts, so a label
                    // containing '_' is rejected.
                    String[] s = item.split("_");
                    if (s.length == 2) {
                        String labelStr = s[0];
                        String limitStr = s[1];
                        if (TextUtils.isEmpty(labelStr) || TextUtils.isEmpty(limitStr)) {
                            isSuccess = false;
                            errorDetail = ("Limit format error! ads_ltv == " + ads_ltv);
                            break;
                        }
                        float limitValue;
                        try {
                            limitValue = Float.parseFloat(limitStr);
                        } catch (NumberFormatException e) {
                            isSuccess = false;
                            errorDetail = ("Limit format error! ads_ltv == " + ads_ltv);
                            break;
                        }
                        AdsRevenueLtvBean.LimitLabelBean labelBean = new AdsRevenueLtvBean.LimitLabelBean(labelStr, limitValue);
                        limitLabelBeans.add(labelBean);
                    } else {
                        isSuccess = false;
                        errorDetail = ("Limit format error! ads_ltv == " + ads_ltv);
                        break;
                    }
                }
            }
            if (isSuccess) {
                ltvBean = new AdsRevenueLtvBean(days, limitLabelBeans);
                // Reversal yields ascending order only when the config lists limits in descending
                // order, as getSatisfiedLimitLabel requires; the example above becomes [t1 0.2, t2
                // 0.5].
                Collections.reverse(ltvBean.getData());
            } else {
                AdLogger.LogDByDebug(errorDetail);
            }
        } else {
            return;
        }
    }

    /**
     * 上报广告收益
     */
    public void reportAdsReveue(float value, int adPlatform, String adFormat, String adSource, int precisionType) {
        AdLogger.LogDByDebug("reportAdsRevenue valueMicros == " + value);
        // Threshold events need a parsed config; the two accumulators below run regardless.
        if (ltvBean != null) {
            List<LimitLabelBean> list = addAccumulationForUploadLevels(value);
            if (list != null && list.size() > 0) {
                for (LimitLabelBean l : list) {
                    HashMap<String, Object> param = new HashMap<>();
                    // Event name joins window length and label, e.g. ads_revenue_7days_t1.
                    String user_event = String.format("ads_revenue_%sdays_%s", ltvBean.getDays(), l.getLabel());
                    param.put("att", true);
                    ReportUtil.reportUserEvent(user_event, param, 4, 3);
                }
            }
        }

        /****************firebase********************/
        float total = PrefsStore.getInstance().getFloat(UserApp.curApp(), SP_LOCAL_VALUE, 0.0f);
        // Values are summed until the total reaches 0.01, then the whole total is logged and the
        // store reset. Example: 0.004 is kept, a following 0.007 makes 0.011, which is sent.
        total += value;
        if (total < 0.01f) {
            PrefsStore.getInstance().setFloat(UserApp.curApp(), SP_LOCAL_VALUE, total);
        } else {
            FirebaseBridge.logAdRevenue(total, adPlatform, adFormat, adSource, precisionType);
            PrefsStore.getInstance().setFloat(UserApp.curApp(), SP_LOCAL_VALUE, 0f);
        }
        /*****************appsflyer****************/
        float localAfTotalValue = PrefsStore.getInstance().getFloat(UserApp.curApp(), SP_LOCAL_AF_VALUE, 0.0f);
        localAfTotalValue += value;
        float afLimit = 0.01f;
        String cumulativeRevenueStr = OnlineConfig.getOnlineConfigParams("ad_cumulative_revenue");
        float valueFromConfig = (float) AdTagEncoder.parseFloat(cumulativeRevenueStr, 0.01f);
        // A configured value that yields 0 leaves the threshold at 0.01; otherwise the parsed
        // value, defaulting to 0.01, is used.
        if (valueFromConfig != 0f) {
            afLimit = valueFromConfig;
        }
        // Same accumulate-then-send scheme as above, with the configurable threshold and the
        // accumulated total sent as af_revenue.
        if (localAfTotalValue < afLimit) {
            PrefsStore.getInstance().setFloat(UserApp.curApp(), SP_LOCAL_AF_VALUE, localAfTotalValue);
        } else {
            AdLogger.LogDByDebug(afLimit + " limit report localAfTotalValue == " + localAfTotalValue);
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            params.put("af_revenue", localAfTotalValue);
            params.put("ad_platform", String.valueOf(adPlatform));
            params.put("ad_source", adSource);
            params.put("ad_format", adFormat);
            params.put("precision_type", precisionType);
            params.put("af_currency", "USD");
            StatisticHelper.reportEvent("client_ad_revenue", params, 3);
            PrefsStore.getInstance().setFloat(UserApp.curApp(), SP_LOCAL_AF_VALUE, 0f);
        }
    }


    /**
     * Window length in days and ordered label thresholds; getData() returns the live list, so
     * reversing it in init() reorders the bean's data.
     */
    @Keep
    static class AdsRevenueLtvBean {
        private int days;
        private List<LimitLabelBean> data;

        public AdsRevenueLtvBean(int days, List<LimitLabelBean> data) {
            this.days = days;
            this.data = data;
        }

        public List<LimitLabelBean> getData() {
            return data;
        }

        public int getDays() {
            return days;
        }

        public void setData(List<LimitLabelBean> data) {
            this.data = data;
        }

        public void setDays(int days) {
            this.days = days;
        }

        /**
         * A label and the window total at which it is reached; without an equals override, indexOf
         * and the lastLabel checks both compare by identity.
         */
        static class LimitLabelBean {
            private String label;
            private float limit;

            public LimitLabelBean(String label, float limit) {
                this.label = label;
                this.limit = limit;
            }

            public String getLabel() {
                return label;
            }

            public float getLimit() {
                return limit;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setLimit(float limit) {
                this.limit = limit;
            }
        }
    }
}
