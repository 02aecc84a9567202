/*
 * Holds process-wide build settings: the current app type, an on/off switch, and four fixed string
 * tables. Everything is static; `UserAppHelper` reads `appType` and `cocosEnabled` and can replace
 * `appType` through `setAppType`. The arrays are `final`, but their elements can still be
 * assigned.
 */
package com.common.common;

public class AppFlavor {
    /**
     * Mutable and not volatile; `UserAppHelper.getAppName()` returns this value's `name`, so a
     * later `setAppType` changes what that method returns.
     */
    public static AppType appType = AppType.COCOS_GAME_APP;
    public static boolean cocosEnabled = false;

    /**
     * 32 package names, in the order they are written.
     */
    public static final String[] marketPackages = new String[]{
            "app.aligame.cn", "cn.goapk.market", "com.baidu.appsearch",
            "com.aspire.mm", "com.egame", "com.infinit.wostore.ui",
            "com.gionee.aora.market", "com.android.vending", "com.hiapk.marketpho",
            "com.huawei.appmarket", "com.qiyi.video", "com.lenovo.leos.appstore",
            "com.letv.app.appstore", "com.market2345", "com.qihoo.appstore",
            "com.m4399.gamecenter", "com.meizu.store", "com.mumayi.market.ui",
            "cn.ninegame.gamemanager.yz", "com.oppo.market", "com.sec.android.app.samsungapps",
            "com.sogou.androidtool", "com.tencent.android.qqdownloader", "com.bbk.appstore",
            "com.wandoujia.phoenix2", "com.xiaomi.market", "com.yingyonghui.market",
            "com.joinme.maindaemon", "com.amazon.venezia", "com.xmcy.hykb", "com.taptap", "com.hihonor.appmarket"
    };

    /**
     * 32 entries, the same length as `marketPackages`.
     */
    public static final String[] marketKeywords = new String[]{
            "ali", "anzhi", "baidu", "yidong", "tianyi",
            "liantong", "jinli", "google", "anzhuo", "huawei",
            "iqiyi", "lianxiang", "letv", "2345", "360",
            "4399", "meizu", "mumayi", "jiuyou", "oppo",
            "samsung", "sougou", "tencent", "vivo", "wandoujia",
            "xiaomi", "yingyonghui", "zte", "amazon", "hykb", "tap", "honor"
    };

    /**
     * 17 channel names.
     */
    public static final String[] payChannels = new String[]{
            "oppo", "vivo",
            "xiaomi", "360",
            "ali", "9you",
            "uc", "wandoujia",
            "youku", "meizu",
            "4399", "amazon",
            "bilibili", "honor",
            "tencent", "gdt",
            "tencent_pay"
    };

    /**
     * 8 channel names.
     */
    public static final String[] huaweiChannels = new String[]{
            "huawei",
            "huaweicar",
            "huaweicarbm",
            "huaweicy",
            "hwt",
            "hwdt",
            "hwpps",
            "huawei_foreign"
    };
}
