package request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdLogger;
import config.AdConfig2;
import config.AdPlatConfig2;
import config.AdRequest2;
import config.AdzConfig;
import config.IconConfig;
import config.SplashConfig;
import constant.AdConstants;
import gson.config.bean.local.AdzTag;

/**
 * 广告位配置：从 assets/ads_config.json 读取（{"appId","chnl_TestAB","adzs":[广告位],"adzTags":[轮换标记]}），
 * 同一类型的广告位按出现顺序编号。
 */
public class AdRequestManager {
    public static final String CONFIG_ASSET = "ads_config.json";
    private static volatile AdRequestManager instance;

    public HashMap<Integer, AdzTag> adzMap = new HashMap<>();
    public String appId = "";
    public String chanl_TestAB = "";
    private final List<AdConfig2> configs = new ArrayList<>();
    private boolean loaded;

    public static AdRequestManager getInstance() {
        if (instance == null) {
            synchronized (AdRequestManager.class) {
                if (instance == null) {
                    instance = new AdRequestManager();
                }
            }
        }
        return instance;
    }

    /** 读取一次配置资源；没有资源时返回 false */
    public synchronized boolean init(Context context) {
        if (loaded) {
            return true;
        }
        try {
            InputStream is = context.getAssets().open(CONFIG_ASSET);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            is.close();
            loadConfig(os.toString("UTF-8"));
        } catch (Exception e) {
            AdLogger.LogE("AdRequestManager read " + CONFIG_ASSET + " fail " + e.getMessage());
        }
        return loaded;
    }

    public synchronized void loadConfig(String json) {
        configs.clear();
        adzMap.clear();
        loaded = false;
        try {
            JSONObject root = new JSONObject(json);
            appId = root.optString("appId", "");
            chanl_TestAB = root.optString("chnl_TestAB", "");
            Gson gson = new Gson();
            JSONArray adzs = root.optJSONArray("adzs");
            for (int i = 0; adzs != null && i < adzs.length(); i++) {
                JSONObject adz = adzs.getJSONObject(i);
                Class<? extends AdConfig2> cls = configClass(adz.optInt("adzType"));
                if (cls != null) {
                    configs.add(gson.fromJson(adz.toString(), cls));
                }
            }
            JSONArray tags = root.optJSONArray("adzTags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                AdzTag tag = gson.fromJson(tags.getJSONObject(i).toString(), AdzTag.class);
                adzMap.put(tag.rotaId, tag);
            }
            loaded = true;
            AdLogger.LogD("AdRequestManager loadConfig adzs " + configs.size());
        } catch (Exception e) {
            AdLogger.LogE("AdRequestManager loadConfig fail " + e.getMessage());
        }
    }

    private Class<? extends AdConfig2> configClass(int adzType) {
        switch (adzType) {
            case AdConstants.ADS_TYPE_BANNER:
                return AdPlatConfig2.class;
            case AdConstants.ADS_TYPE_INTERS:
                return AdzConfig.class;
            case AdConstants.ADS_TYPE_SPLASH:
                return SplashConfig.class;
            case AdConstants.ADS_TYPE_VIDEO:
                return AdRequest2.class;
            case AdConstants.ADS_TYPE_ICON:
                return IconConfig.class;
            default:
                return null;
        }
    }

    public synchronized List<AdConfig2> getAllConfigs() {
        return new ArrayList<>(configs);
    }

    /** 按 adzCode 索引的全部广告位 */
    public synchronized Map<String, AdConfig2> getConfigMap() {
        HashMap<String, AdConfig2> map = new HashMap<>();
        for (AdConfig2 config : configs) {
            map.put(config.adzCode, config);
        }
        return map;
    }

    private synchronized AdConfig2 getConfig(int adzType, int index) {
        int n = 0;
        for (AdConfig2 config : configs) {
            if (config.adzType == adzType) {
                if (n == index) {
                    return config;
                }
                n++;
            }
        }
        return null;
    }

    public AdPlatConfig2 getBannerConfig(int adzType, int index) {
        return (AdPlatConfig2) getConfig(adzType, index);
    }

    public AdzConfig getIntersConfig(int adzType, int index) {
        return (AdzConfig) getConfig(adzType, index);
    }

    public AdRequest2 getVideoConfig(int adzType, int index) {
        return (AdRequest2) getConfig(adzType, index);
    }

    public SplashConfig getSplashConfig(int adzType, int index) {
        return (SplashConfig) getConfig(adzType, index);
    }

    public IconConfig getIconConfig(int adzType) {
        return (IconConfig) getConfig(adzType, 0);
    }

    /** 广告位有平台（或竞价平台）配置时才请求 */
    public synchronized boolean isRequestAds(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return false;
        }
        for (AdConfig2 config : configs) {
            if (adzCode.equals(config.adzCode)) {
                return (config.adPlatDistribConfigs != null && !config.adPlatDistribConfigs.isEmpty())
                        || (config.bidPlatVirIds != null && !config.bidPlatVirIds.isEmpty());
            }
        }
        return false;
    }
}
