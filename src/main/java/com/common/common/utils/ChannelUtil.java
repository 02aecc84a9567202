/*
 * Works out which distribution channel this app build belongs to, records it once in PrefsStore
 * and hands it back from memory or storage on later calls. The channel list comes from manifest
 * meta-data as pipe-separated entries, each optionally "name:weight". getChannel picks one entry,
 * either evenly or by weight, and may mark it for an ad A/B test with a trailing 9. saveChannel
 * then persists the name, list index and A/B flag. init must set the context before any method
 * that reads or writes PrefsStore or shows a dialog through that field. In debug builds, marker
 * files can force a particular channel and locale.
 */
package com.common.common.utils;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppFlavor;
import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 渠道统一管理类
 */

public class ChannelUtil {


    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ChannelUtil instance;
    private Context context;
    /**
     * These keys are static but the constructor rewrites them for SDK apps, so they only hold
     * their final values once getInstance has run.
     */
    private static String channelKey = "UMENG_CHANNEL";
    private static String channel2Key = "DBT_CHANNEL2";
    private static String channelGroupKey = "CHANNEL_GROUP";
    private static String channelIdKey = "UMENG_CHANNEL_ID";
    private static String adChannelIdKey = "UMENG_CHANNEL_AD_ID";




    /**
     * Starts empty, and getMetaChannel queries the manifest again whenever it is still empty, so
     * missing meta-data is looked up on every call.
     */
    @Nullable
    private String metaChannel = "";  // 混合渠道
    private String metaChannel2 = "";  // 二级渠道
    private String channelIdText;//渠道id
    private String adChannelIdText;//广告渠道id


    /**
     * Set only by init in debug builds when a marker file exists; while set, it takes priority
     * over the stored channel in getChannel.
     */
    private String matchedChannel;//匹配到的渠道
    private String localeCache;//地区
    private String publishLocal = "";
    /**
     * Stays -1 unless init matched a debug marker file; otherwise it is the index of that channel
     * in the meta-data list and overrides the stored channel id.
     */
    private int channelIndex = -1;

    private String flagCache;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads from both constructing one.
     */
    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * For SDK-type apps, every meta-data and preference key switches to the DBT_ names, which
     * keeps SDK values separate from app values.
     */
    private ChannelUtil() {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            channelKey = "DBT_CHANNEL";
            channel2Key = "DBT_CHANNEL2";
            channelIdKey = "DBT_CHANNEL_ID";
            adChannelIdKey = "DBT_CHANNEL_AD_ID";

        }

    }

    /**
     * 每次存储两个id
     */
    private void saveChannelIds() {
        // Stored ids are -1 until a channel has been chosen. When the ad id is -1, getChannel is
        // called so it can pick and persist a channel, and then both ids are read again.
        int businessChannelId = getChannelIdNum();//业务渠道ID
        int localAdChannelId = getAdChannelId();//本地配置的广告AB渠道ID
        if (localAdChannelId == -1) {
            getChannel();
            businessChannelId = getChannelIdNum();
            localAdChannelId = getAdChannelId();
        }
        //1是AB测试渠道，0是普通渠道
        int adChannelId = businessChannelId;
        // Business ids 0 and -1 are replaced by an ad id built from the A/B flag: 9 when the flag
        // is 1, otherwise 0. Any other business id is copied unchanged. Example: business 0 with
        // flag 1 gives ad id 9; business 2 gives ad id 2.
        if (businessChannelId == 0 || businessChannelId == -1) {
            if (localAdChannelId == 1) {
                adChannelId = 9;
            } else {
                adChannelId = 0;
            }
        }
        adChannelIdText = "" + adChannelId;
        channelIdText = "" + businessChannelId;

        // These int values are what getChannelId and getAdChannelIdText read back on later
        // launches instead of recomputing.
        PrefsStore.getInstance().putInt(UserApp.curApp(), "ND_CHNL_AZB", adChannelId);
        PrefsStore.getInstance().putInt(UserApp.curApp(), "ND_CHNL_AB", businessChannelId);
    }

    //广告AB测试时，渠道末位改为9
    private String applyAdSuffix(String channel){
        // Applies only while the online ad A/B test is on. A trailing 1 becomes 9, for example
        // "abc1" becomes "abc9"; any other name gets a 9 appended, so "abc" becomes "abc9".
        if (OnlineConfig.isAdsABTest()) {
            if (channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1) + "9";
            } else {
                channel = channel + "9";
            }
        }
        return channel;
    }

    /**
     * ==================混合渠道===========
     */
    public String getChannel() {
        // Lookup order: the debug-matched channel first, then the channel already stored, and only
        // then a fresh pick from meta-data. A stored value therefore pins the channel across
        // launches.
        if (!TextUtils.isEmpty(matchedChannel)) {
            return matchedChannel;
        }
        String channel = PrefsStore.getInstance().getString(context, channelKey, "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        try {
            String channelMetaData = getMetaChannel();
            //渠道为空
            if(TextUtils.isEmpty(channelMetaData)){
                LogUtils.w("COM-ChannelUtil", "渠道(channel)为空");
                return "";
            }


            //多渠道。没有比例
            if (channelMetaData.contains("|") && !channelMetaData.contains(":")) {
                LogUtils.d("COM-ChannelUtil", "多渠道。没有比例" + channelMetaData);
                String[] channels = channelMetaData.split("\\|");
                int targetIndex = DisplayUtil.randomInt(0, channels.length - 1);
                channel = channels[targetIndex];
                if (targetIndex == 0) {
                   int abTestFlag = DisplayUtil.randomInt(0, 1);
                    if (abTestFlag != 0) {
                       channel = applyAdSuffix(channel);
                   }
                    return saveChannel(channel, targetIndex, abTestFlag);
                }
                return saveChannel(channel, targetIndex, -1);

                //单渠道
            } else if ((!channelMetaData.contains("|")) || (!channelMetaData.contains(":"))) {
                LogUtils.d("COM-ChannelUtil", "只有单一渠道：" + channelMetaData);
                // A single "name:weight" entry keeps only its name.
                String singleChannel = channelMetaData.split(":")[0];
                int abTestFlag = DisplayUtil.randomInt(0, 1);
                if (abTestFlag==0) {
                   channel = singleChannel;
               } else {
                   channel = applyAdSuffix(singleChannel);
               }
                return saveChannel(channel, -1, abTestFlag);
            } else {
                LogUtils.d("COM-ChannelUtil", "多渠道。有比例：" + channelMetaData);
                ArrayList<ChannelRange> list = new ArrayList<>();
                String[] channels = channelMetaData.split("\\|");
                int totalWeight = 0;
                int index = 0;
                for (String channelInfo : channels) {
                    String channelName = channelInfo.split(":")[0];
                    // An entry without ":" or with a non-numeric weight throws here; the catch
                    // below shows a dialog and getChannel returns "".
                    int weight = Integer.parseInt(channelInfo.split(":")[1]);
                    totalWeight += weight;
                    list.add(new ChannelRange(index, weight, channelName));
                    index++;
                }

                //当前渠道配置有误，请检查渠道比例配置是否都为0
                if (totalWeight == 0) {
                    // If every weight is zero, no slice has width, so the method throws on
                    // purpose. The catch turns this into the error dialog and an empty result.
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }
                double channelRandomNum = Math.random();
                LogUtils.d("COM-ChannelUtil", "渠道随机数：" + channelRandomNum);
                double todoTotalWeight = totalWeight * 1.0;
                int preWeight = 0;
                String queryChannelTarget;
                int queryChannelTargetID = 0;
                for (int i = 0; i < list.size(); i++) {
                    ChannelRange channelRange = list.get(i);

                    channelRange.setLower((preWeight / todoTotalWeight));
                    preWeight += channelRange.getWeight();
                    channelRange.setUpper((preWeight / todoTotalWeight));
                    // Both bounds are inclusive, so a value that lands exactly on a boundary picks
                    // the earlier entry. The preWeight check skips leading zero-weight entries,
                    // whose slice is 0 to 0.
                    if ((preWeight > 0) && (channelRandomNum >= channelRange.getLower()) && (channelRandomNum <= channelRange.getUpper())) {
                        LogUtils.d("COM-ChannelUtil", "渠道随机数匹配到的区间：" + channelRange.getLower() + "到" + channelRange.getUpper());
                        queryChannelTargetID = channelRange.getId();
                        LogUtils.d("COM-ChannelUtil", "渠道随机数匹配到的id：" + queryChannelTargetID);
                        queryChannelTarget = channelRange.getName();
                        LogUtils.d("COM-ChannelUtil", "渠道随机数匹配到的渠道：" + queryChannelTarget);
                        // As in the even pick, only the first listed channel takes part in the ad
                        // A/B draw.
                        if (queryChannelTargetID == 0) {
                            int abTestFlag = DisplayUtil.randomInt(0, 1);
                            if (abTestFlag != 0) {
                               queryChannelTarget = applyAdSuffix(queryChannelTarget);
                           }
                            return saveChannel(queryChannelTarget, queryChannelTargetID, abTestFlag);
                        } else {
                            return saveChannel(queryChannelTarget, queryChannelTargetID, -1);
                        }

                    }

                }


            }
        } catch (Exception e) {
            LogUtils.d("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            // Needs the context set by init in order to show the message.
            DialogHelper.getInstance().showMessage(context, "渠道读取异常:" + e.getMessage(),
                    true);

        }
        return "";
    }

    /**
     * 返回渠道自身id
     */
    public int getChannelIdNum() {
        // A debug-matched index from init takes priority. Otherwise the index stored by
        // saveChannel is read. If reading it as an int fails, the same key is read as a string and
        // parsed, with -1 as the default.
        int channelId = -1;
        if (channelIndex != -1) {
            return channelIndex;
        }
        try {
            channelId = PrefsStore.getInstance().getInt(context, channelIdKey, -1);
        } catch (Exception e) {
            LogUtils.e("获取渠道ID出错:" + e.getMessage());
            try {
                channelId = AdTagEncoder.parseInt(PrefsStore.getInstance().getString(context, channelIdKey, "-1"), -1);
            } catch (Exception e1) {
                LogUtils.e("获取渠道ID出错2:" + e1.getMessage());
            }
        }

        return channelId;
    }

    /**
     * 返回渠道自身id
     */
    public String getChannelId() {
        // -9999 marks "never written" and is kept apart from the legitimate -1. When nothing is
        // stored, saveChannelIds computes the value and fills channelIdText.
        if (null == channelIdText) {
            int storedChannelId = PrefsStore.getInstance().getInt(UserApp.curApp(), "ND_CHNL_AB", -9999);
            if (-9999 == storedChannelId) {
                saveChannelIds();
            } else {
                channelIdText = "" + storedChannelId;
            }
        }
        return channelIdText;
    }

    /**
     * 是否是咪咕渠道
     */
    public boolean isMigukyChannel() {
        // getBaseChannel may append a locale suffix, so this matches only when no suffix was
        // added.
        String baseChannel = getBaseChannel();
        return Channel.MIGUKY.equals(baseChannel);
    }


    /**
     * Uses the first meta-data entry with its weight removed, never the randomly picked channel or
     * its A/B suffix. Example: "google:3|xiaomi:1" becomes "google-" plus the locale, such as
     * "google-us".
     */
    public String getBaseChannel() {
        String base = "";
        try {
            String channel = getMetaChannel();
            if (channel == null || channel.isEmpty()) {
                LogUtils.d("COM-ChannelUtil", "友盟渠道为空");
                return base;
            }
            base = channel.split("\\|")[0];
            if (base.contains(":")) {
                base = base.substring(0, base.indexOf(":"));
            }
            boolean channelEndWithLocal = ConstantReader.getBooleanConstant("channelEndWithLocal", false);
            if (base.contains("google") || channelEndWithLocal) {
                base += "-" + getLocale();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * The in-memory cache is filled only by init's debug matching. A computed locale is kept in
     * PrefsStore under "APPLocal" instead, so later calls return the stored value.
     */
    public String getLocale() {
        if (!TextUtils.isEmpty(localeCache)) {
            return localeCache;
        }
        String channelInfo = PrefsStore.getInstance().getString(context, "APPLocal", "");

        //已保存过地区，直接返回
        if (!TextUtils.isEmpty(channelInfo)) {
            LogUtils.d("COM-ChannelUtil", "SP地区:" + channelInfo);
            return channelInfo;
        }

        String local = "ot";
        String deviceNumber = DevicesUtils.getDeviceNumber(context);
        String language = LocaleUtils.getInstance().getLanguage3(context);
        // Language and time zone are only logged; the region decision rests on the device number
        // alone.
        String mcc = DevicesUtils.getTimeZoneName(context);

        String defaultChannel = "cn:cn,jp:ja,us:us,hk:tw,tw:tw,mo:tw";
        String channel = ConstantReader.getStringConstant("PublishLocal", defaultChannel);

        // Falls back to the built-in list when the PublishLocal constant is empty or has no
        // "code:locale" pair.
        if (channel == null || channel.length() == 0 || !(channel.contains(":"))) {
            channel = defaultChannel;
        }

        LogUtils.d("COM-ChannelUtil", "语言:" + language + ",时区:" + mcc + ",当前地区:" + deviceNumber + ", 所有地区:" + channel);
        String[] chs = channel.split(",");

        if (chs != null && chs.length > 0) {
            // Each "code:locale" pair is tested against the end of the device number, and the last
            // match wins; "ot" remains when nothing matches. Example: a device number ending in
            // "jp" gives "ja". Malformed pairs are skipped by the length check.
            for (String s : chs) {
                String[] ps = s.split(":");
                if (ps.length == 2) {
                    if (deviceNumber.endsWith(ps[0])) {
                        local = ps[1];
                    }
                }
            }
        }
        LogUtils.d("COM-ChannelUtil", "首次获取地区:" + local);
        //保存
        PrefsStore.getInstance().putString(context, "APPLocal", local);
        return local;
    }


    /**
     * 保存渠道。
     *
     * @param channel   渠道
     * @param channelId 主渠道id
     * @param adId      广告渠道id
     * @return 渠道
     */
    public String saveChannel(String channel, int channelId, int adId) {
        // The locale suffix is added before storing, so the stored channel, and every later
        // getChannel result, already includes it. An id of -1 means "not picked from a list" and
        // an ad id of -1 means "no A/B draw".
        boolean channelEndWithLocal = ConstantReader.getBooleanConstant("channelEndWithLocal", false);
       if (channel.contains("google") || channelEndWithLocal) {
           channel += "-" + getLocale();
       }
        PrefsStore.getInstance().putString(context, channelKey, channel);
        PrefsStore.getInstance().putInt(context, channelIdKey, channelId);
        PrefsStore.getInstance().putInt(context, adChannelIdKey, adId);

        LogUtils.d("COM-ChannelUtil", "渠道," + "channel=" + channel + ", channel id = " + channelId + ", 广告渠道 id = " + adId);
        return channel;
    }

    /**
     * Stores the context that the PrefsStore and dialog calls need. The marker-file overrides
     * below run only in debug builds.
     */
    public void init(Context thisContext) {
        this.context = thisContext;

        if (!LogUtils.isDebug()) {
            return;
        }
        String metaValue = getMetaChannel();
        String path = LogUtils.logFilePath;
        if (TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + DisplayUtil.readProjectKey(AppFlavor.appType.name, thisContext);
        }
        // Debug override: the first channel name for which a file "<path>_<name>" exists becomes
        // the forced channel, and its list position becomes the forced channel id.
        if (!TextUtils.isEmpty(metaValue) && metaValue.contains("|")) {
            String[] cs = metaValue.split("\\|");
            for (int i = 0; i < cs.length; i++) {
                String n = cs[i];
                String c = n.split(":")[0];
                if (new File(path + "_" + c).exists()) {
                    matchedChannel = c;
                    channelIndex = i;
                    break;
                }
            }
        }
        String localValue = getPublishLocal();
        // Debug override for the locale: each PUBLISH_LOCAL entry's part after the colon is tested
        // the same way, and the first one whose marker file exists becomes localeCache.
        if (!TextUtils.isEmpty(localValue) && localValue.contains(",")) {
            String[] cs = localValue.split(",");
            for (int i = 0; i < cs.length; i++) {
                String n = cs[i];
                String c = n.split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + c);
                if (new File(path + "_" + c).exists()) {
                    this.localeCache = c;
                    break;
                }
            }
        }
    }


    /**
     * Reads the application's own meta-data through UserApp.curApp(), not the context field, so it
     * works before init. The value is cached only when it is non-empty, and failures are printed
     * while "" is kept.
     */
    public String getMetaChannel() {
        if (TextUtils.isEmpty(metaChannel)) {
            try {
                ApplicationInfo info = UserApp.curApp().getPackageManager().getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Object channel = info.metaData.get(channelKey);
                metaChannel = AdTagEncoder.asString(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaChannel;


    }


    /**
     * Same lookup-and-cache rule as getMetaChannel, for the PUBLISH_LOCAL entry.
     */
    public String getPublishLocal() {
        if (TextUtils.isEmpty(publishLocal)) {
            try {
                ApplicationInfo info = UserApp.curApp().getPackageManager().getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager.GET_META_DATA);
                publishLocal = AdTagEncoder.asString(info.metaData.get("PUBLISH_LOCAL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishLocal;
    }


    /**
     * Mirrors getChannelId for the ad id: -9999 means not yet saved, in which case saveChannelIds
     * fills adChannelIdText.
     */
    public String getAdChannelIdText() {
        if (adChannelIdText == null) {
            int storedChannelId = PrefsStore.getInstance().getInt(UserApp.curApp(), "ND_CHNL_AZB", -9999);
            if (-9999 == storedChannelId) {
                saveChannelIds();
            } else {
                adChannelIdText = "" + storedChannelId;
            }
        }
        return adChannelIdText;
    }

    /**
     * Returns -1 whenever OnlineConfig.isInstallVersion is false. In that case saveChannelIds
     * always runs getChannel and computes ad id 0 for business ids 0 and -1.
     */
    public  int getAdChannelId(){
        if(!OnlineConfig.isInstallVersion(context)){
            return -1;
        }

        int channelId = -1;
        try {
            channelId = PrefsStore.getInstance().getInt(context, adChannelIdKey, -1);
        } catch (Exception e) {
            LogUtils.e("获取渠道ID出错:" + e.getMessage());
            try {
                channelId = AdTagEncoder.parseInt(PrefsStore.getInstance().getString(context, adChannelIdKey, "-1"), -1);
            } catch (Exception e1) {
                LogUtils.e("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }

    /**
     * 是否是多渠道
     */
    public boolean hasMultiChannel() {
        String c = getMetaChannel();
        if (c != null) {
            return c.contains("|");
        }
        return false;
    }


    public boolean isGoogleLikeChannel() {
        String baseChannel = getBaseChannel();
        return Channel.GOOGLE.equals(baseChannel)
                || Channel.SAMSUNG.equals(baseChannel)
                || Channel.AMAZON.equals(baseChannel);
    }

    /**
     * The stored value wins. Otherwise the meta-data value is used and persisted only when it is
     * non-empty, so an empty result is looked up again on the next call.
     */
    public String getStoredChannel2() {

        String channel = PrefsStore.getInstance().getString(context, channel2Key, "");

        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        //从配置读取二级渠道，不为空则存储到SP
        try {
            channel = getMetaChannel2();
            LogUtils.d("COM-ChannelUtil", "getAppChannel2---channel2:" + channel);
            if (!TextUtils.isEmpty(channel)) {
                PrefsStore.getInstance().putString(context, channel2Key, channel);
                return channel;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("COM-ChannelUtil", "二级渠道(dbt_channel2)为空");
        return "";

    }


    public String getMetaChannel2() {

        if (TextUtils.isEmpty(metaChannel2)) {

            try {
                ApplicationInfo info = UserApp.curApp().getPackageManager().getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Object channel = info.metaData.get(channel2Key);
                metaChannel2 = AdTagEncoder.asString(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return metaChannel2;

    }

    /**
     * Holds one weighted entry's list index, its weight and the [lower, upper] share of the total
     * weight that getChannel assigns while scanning.
     */
    static class ChannelRange {

        private int id;
        private int weight;//权值
        private double lower;//下限
        private double upper;
        private String name;


        public ChannelRange(int id, int weight, String name) {
            this.id = id;
            this.weight = weight;
            this.name = name;
        }

        public int getId() {
            return id;
        }


        public int getWeight() {
            return weight;
        }

        public void setLower(double lower) {
            this.lower = lower;
        }

        public String getName() {
            return name;
        }


        public void setUpper(double upper) {
            this.upper = upper;
        }

        public double getUpper() {
            return upper;
        }

        public double getLower() {
            return lower;
        }
    }

    /**
     * Does nothing until init has set the context. It writes only the stored id, so a cached
     * channelIdText or a debug channelIndex still takes priority.
     */
    public void setChannelId(int channelId) {
        if (null != context) {
            PrefsStore.getInstance().putInt(context, channelIdKey, channelId);
            LogUtils.i("外部设置渠道ID为:" + channelId);
        }
    }

    private static final Pattern channelPattern = Pattern.compile("([a-zA-Z0-9]+):([0-9]+)");

    /**
     * Same as getBaseChannel but without the locale suffix.
     */
    public String getFirstChannelName() {
        String base = "";
        try {
            String channel = getInstance().getMetaChannel();
            if (channel == null || channel.isEmpty()) {
                LogUtils.i("渠道标识为空");
                return base;
            }
            base = channel.split("\\|")[0];
            if (base.contains(":")) {
                base = base.substring(0, base.indexOf(":"));
            }
            LogUtils.i("渠道标识:" + base);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * null is the "not stored" marker, so even an empty first channel name is persisted and never
     * recomputed.
     */
    public String getChannelFlag() {
        if (flagCache == null) {
            String country = PrefsStore.getInstance().getString(UserApp.curApp(), "ND_CHNL_FLAG", null);
            if (country == null) {
                country = getInstance().getFirstChannelName();
                PrefsStore.getInstance().putString(UserApp.curApp(), "ND_CHNL_FLAG", country);
            }
            flagCache = country;
        }
        return flagCache;
    }

    private String metaChannelGroup;
    private String storedChannelGroup;




    /**
     * Unlike getMetaChannel, a missing or failed read is cached as "" and never retried, because
     * only null triggers the lookup.
     */
    public String getMetaChannelGroup() {
        if (metaChannelGroup == null) {
            try {
                ApplicationInfo info = UserApp.curApp().getPackageManager().getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Object g = info.metaData.get(channelGroupKey);
                metaChannelGroup = AdTagEncoder.asString(g);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (metaChannelGroup == null) metaChannelGroup = "";
        }

        return metaChannelGroup;
    }

    /**
     * Persists the meta-data group on first use under ND_CHNL_GROUP; later calls rely on that
     * stored copy.
     */
    public String getStoredChannelGroup() {
        if (storedChannelGroup == null) {
            String channelGroup = PrefsStore.getInstance().getString(UserApp.curApp(), "ND_CHNL_GROUP", null);
            if (channelGroup == null) {
                channelGroup = getInstance().getMetaChannelGroup();
                PrefsStore.getInstance().putString(UserApp.curApp(), "ND_CHNL_GROUP", channelGroup);
            }
            storedChannelGroup = channelGroup;
        }
        return storedChannelGroup;

    }

    private String countryCache;

    /**
     * Takes a one-time snapshot of getLocale under ND_CHNL_COUNTRY. Later changes to the stored
     * locale do not change the country returned here.
     */
    public String getCountry() {
        if (countryCache == null) {
            String country = PrefsStore.getInstance().getString(UserApp.curApp(), "ND_CHNL_COUNTRY", null);
            if (country == null) {
                country = getInstance().getLocale();
                PrefsStore.getInstance().putString(UserApp.curApp(), "ND_CHNL_COUNTRY", country);
            }
            countryCache = country;
        }
        return countryCache;

    }

}
