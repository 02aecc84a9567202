/*
 * Builds a registry from platform id to SDK entry object and, from the loaded ad configs, picks
 * which SDK entries to start and with which id string. getAllApps instantiates each class in
 * SDK_CLASSES once and maps every id that class reports to that object. getConfiguredApps walks
 * the distribution and bidding platform lists of every config, folds long ids, and keeps the first
 * id string per SDK, split by isFastApp into the two public maps. The base class methods are
 * defaults that return empty, false or nothing.
 */
package com.ads.adapters;

import android.app.Application;

import java.util.HashMap;
import java.util.List;

import config.AdConfig2;
import config.AdPlatConfig;
import config.BidPlatformConfig;
import request.AdRequestManager;

/**
 * 广告 SDK 入口。getInstance() 是登记全部 SDK 入口的注册表，按广告配置里出现的平台给出要初始化的 SDK 与其 id。
 */
public class AdsSdkBase {
    /**
     * Each class needs a public no-argument constructor for newInstance; when two classes report
     * the same platform id, the later class in this array wins.
     */
    private static final Class<?>[] SDK_CLASSES = {AdsSdkAdapter.class, PlatformSdkInitializer.class, FastAppAdapter.class};
    private static volatile AdsSdkBase instance;
    private HashMap<Integer, AdsSdkBase> allApps;

    public static AdsSdkBase getInstance() {
        if (instance == null) {
            synchronized (AdsSdkBase.class) {
                if (instance == null) {
                    instance = new AdsSdkBase();
                }
            }
        }
        return instance;
    }

    public int[] getPLAT_IDS() {
        return new int[0];
    }

    public void initAdsSdk(Application application, String adsId) {
    }

    public void updatePrivacyStates() {
    }

    /** 开屏前就要初始化的 SDK */
    public boolean splashInitAdvance() {
        return false;
    }

    public boolean isFastApp() {
        return false;
    }

    /** 平台 id 到 SDK 入口 */
    public synchronized HashMap<Integer, AdsSdkBase> getAllApps() {
        // Built lazily once per instance under the method lock; a class that fails to construct or
        // cast is logged and skipped, leaving its ids unmapped.
        if (allApps == null) {
            allApps = new HashMap<>();
            for (Class<?> sdkClass : SDK_CLASSES) {
                try {
                    AdsSdkBase sdk = (AdsSdkBase) sdkClass.newInstance();
                    for (int platId : sdk.getPLAT_IDS()) {
                        allApps.put(platId, sdk);
                    }
                } catch (Exception e) {
                    app.ads.AdLogger.LogE("AdsSdkBase create " + sdkClass.getName() + " fail " + e);
                }
            }
        }
        return allApps;
    }

    public HashMap<AdsSdkBase, String> getFastAppsMap() {
        return getConfiguredApps(true);
    }

    public HashMap<AdsSdkBase, String> getAppsMap() {
        return getConfiguredApps(false);
    }

    /**
     * The SDKs of the platforms the ad configs use, each with the ids of the first config naming
     * it. Ids above 10000 fold to their SDK key by dropping two digits, as in UnionAdsManager.
     */
    private HashMap<AdsSdkBase, String> getConfiguredApps(boolean fast) {
        HashMap<AdsSdkBase, String> apps = new HashMap<>();
        HashMap<Integer, AdsSdkBase> all = getAllApps();
        for (AdConfig2 config : AdRequestManager.getInstance().getAllConfigs()) {
            if (config.adPlatDistribConfigs != null) {
                for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
                    putApp(apps, all, platConfig.platId, platConfig.adIdVals, fast);
                }
            }
            if (config.bidPlatVirIds != null) {
                for (BidPlatformConfig platConfig : config.bidPlatVirIds) {
                    putApp(apps, all, platConfig.platformId, platConfig.adIdVals, fast);
                }
            }
        }
        return apps;
    }

    private void putApp(HashMap<AdsSdkBase, String> apps, HashMap<Integer, AdsSdkBase> all, int platId, String ids, boolean fast) {
        // Strictly above 10000: 12345 becomes 123 by integer division, while 10000 itself stays as
        // is.
        if (platId > 10000) {
            platId = platId / 100;
        }
        AdsSdkBase sdk = all.get(platId);
        // Unknown ids are dropped, SDKs of the other kind are left to the other map, and an SDK
        // already present keeps its first id string even if a later config names it with other
        // ids.
        if (sdk != null && sdk.isFastApp() == fast && !apps.containsKey(sdk)) {
            apps.put(sdk, ids);
        }
    }
}
