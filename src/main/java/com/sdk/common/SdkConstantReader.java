/*
 * Provides static lookups of SDK settings from two sources: public static fields of a constant
 * class found by reflection, and a JSON map read from the app asset sdk.config. init() loads the
 * JSON map into constantCacheMap. It also switches ConstantclassName from the test class to the
 * main constant class when that class can be loaded. The typed getters read a field from whichever
 * class is selected and fall back to the caller's default on any failure, while getValue reads
 * only from the cached map.
 */
package com.sdk.common;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.common.common.ConstantReader;
import com.common.common.utils.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

@Keep

public class SdkConstantReader {

    static String ConstantClass = "com.sdk.common.Constant";
    static String ConstantClass_Test = "com.sdk.common.ConstantTest";
    public static final String SDK_VERSION = "2.0.7";

    private static final String TAG = "COM-ConstantReader";
    /**
     * Class the typed getters reflect on; it starts as the test class, so lookups made before
     * init() read that class, and init() replaces it with ConstantClass only if that class loads.
     */
    public static String ConstantclassName = ConstantClass_Test;
    /**
     * Parsed contents of sdk.config; null before init() or when reading or parsing fails, and
     * getValue then returns null for every key.
     */
    private static Map<String, Object> constantCacheMap = null;

    /**
     * Looks the field up with Class.forName and getField; for a static field the object passed to
     * Field.get is ignored. A missing class or field, a non-Boolean value (ClassCastException) or
     * a null Boolean (unboxing NullPointerException) all reach the catch, which logs and returns
     * defValue.
     */
    public static boolean getAdsContantValueBool(String name, boolean defValue) {
        boolean obj = false;
        try {
            Class clazz = Class.forName(ConstantclassName);
            Field field = clazz.getField(name);
            obj = (boolean)field.get(clazz);
        } catch (Exception e) {
            UserAppHelper.logInfo(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "COM" + "Constant不存在%s变量", name));
            obj = defValue;
        }
        return obj;
    }

    /**
     * Same lookup as the boolean getter; an Integer field unboxes, while a field of another boxed
     * type such as Long fails the cast and yields defValue.
     */
    public static int getAdsContantValueInt(String name, int defValue) {
        int obj = 0;
        try {
            Class clazz = Class.forName(ConstantclassName);
            Field field = clazz.getField(name);
            obj = (int)field.get(clazz);
        } catch (Exception e) {
            UserAppHelper.logInfo(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "COM" + "Constant不存在%s变量", name));
            obj = defValue;
        }
        return obj;
    }

    /**
     * Unlike the primitive getters, a String field holding null comes back as null rather than
     * defValue, because no exception is thrown.
     */
    public static String getAdsContantValueString(String name, String defValue) {
        String obj = "";
        try {
            Class clazz = Class.forName(ConstantclassName);
            Field field = clazz.getField(name);
            obj = (String) field.get(clazz);
        } catch (Exception e) {
            UserAppHelper.logInfo(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "COM" + "Constant不存在%s变量", name));
            obj = defValue;
        }
        return obj;
    }


    /**
     * Returns the cached value's toString(). Gson parses JSON numbers into an untyped Map as
     * Double, so a config entry of 5 comes back as "5.0".
     */
    public static String getValue(String key) {

        if (constantCacheMap != null) {
            if (constantCacheMap.get(key) != null) {
                return constantCacheMap.get(key).toString();
            }
        } else {
            LogUtils.logE(TAG, "配置文件出错");
        }
        return null;
    }

    public static void init(){
        constantCacheMap = paresConstantJson();
        try {
            // Only whether the class loads matters; a ClassNotFoundException leaves the test class
            // selected.
            Class clazz = Class.forName(ConstantClass);
            ConstantclassName = ConstantClass;
            LogUtils.logD(TAG, "COM" + "Constant加载成功");
        } catch (Exception e) {
            ConstantclassName = ConstantClass_Test;
        }

    }

    @Nullable
    private static Map<String, Object> paresConstantJson() {
        InputStream is = null;
        Map<String, Object> constantMap = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            is = UserApp.curApp().getAssets().open("sdk.config");
            streamReader = new InputStreamReader(is);
            reader = new BufferedReader(streamReader);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are joined without separators, which JSON tolerates because line breaks are
            // only whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            // Any failure, including a missing asset, is logged and leaves constantMap null as the
            // return value.
            constantMap = new Gson().fromJson(buffer.toString(), Map.class);
        }catch (Exception e){
            LogUtils.logD(TAG, "配置文件解析失败, 检查是否没有配置" + ":" + e.getMessage());
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return constantMap;
    }

    /**
     * Package names paired by index with PUB_CHANNEL_TAGS: both arrays hold 29 entries in the same
     * order, so an entry added to one belongs at the same position in the other.
     */
    public static final String[] PUB_CHANNEL_APPS = {
            "app.aligame.cn",   //阿里游戏
            "cn.goapk.market",  //安智市场
            "com.baidu.appsearch",  //百度手机助手
            "com.aspire.mm",    //移动 MM
            "com.egame",    //天翼空间
            "com.infinit.wostore.ui",   //联通应用商店
            "com.gionee.aora.market",   //金立应用商店
            "com.android.vending",  //谷歌市场
            "com.hiapk.marketpho",  //安卓市场
            "com.huawei.appmarket", //华为应用市场
            "com.qiyi.video",   //爱奇艺
            "com.lenovo.leos.appstore", //联想应用商店
            "com.letv.app.appstore",    //乐视应用市场
            "com.market2345",   //2345手机软件市场
            "com.qihoo.appstore",   //360手机助手
            "com.m4399.gamecenter", //4399游戏盒
            "com.meizu.store",  //魅族应用市场
            "com.mumayi.market.ui", //木蚂蚁手机商店
            "cn.ninegame.gamemanager.yz",   //九游
            "com.oppo.market",  //oppo软件商店
            "com.sec.android.app.samsungapps",  //三星应用商店
            "com.sogou.androidtool",    //搜狗应用市场
            "com.tencent.android.qqdownloader", //应用宝
            "com.bbk.appstore", //vivo应用商店
            "com.wandoujia.phoenix2",   //豌豆荚
            "com.xiaomi.market",    //小米应用市场
            "com.yingyonghui.market",   //应用汇
            "com.joinme.maindaemon",    //Zte应用商店
            "com.amazon.venezia",   // Amazon App Store
    };


    /**
     * Short tag for the package at the same index in PUB_CHANNEL_APPS.
     */
    public static final String[] PUB_CHANNEL_TAGS = {
            "ali",  //阿里游戏
            "anzhi",    //安智市场
            "baidu",    //百度手机助手
            "yidong",   //移动 MM
            "tianyi",   //天翼空间
            "liantong", //联通应用商店
            "jinli",    //金立应用商店
            "google",   //谷歌市场
            "anzhuo",   //安卓市场
            "huawei",   //华为应用市场
            "iqiyi",    //爱奇艺
            "lianxiang",    //联想应用商店
            "letv", //乐视应用市场
            "2345", //2345手机软件市场
            "360",  //360手机助手
            "4399", //4399游戏盒
            "meizu",    //魅族应用市场
            "mumayi",   //木蚂蚁手机商店
            "jiuyou",   //九游
            "oppo", //oppo软件商店
            "samsung",  //三星应用商店
            "sougou",   //搜狗应用市场
            "tencent",  //应用宝
            "vivo", //vivo应用商店
            "wandoujia",    //豌豆荚
            "xiaomi",   //小米应用市场
            "yingyonghui",  //应用汇
            "zte",  //Zte应用商店
            "amazon",   // Amazon App Store
    };
}
