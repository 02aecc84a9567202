/*
 * Keeps a process-wide parameter map and a message read from comopen scheme intents. Values go
 * through string preferences in both directions, so a Number saved by saveToPrefs comes back from
 * loadFromPrefs as a String.
 */
package com.common.common.utils;

import com.common.common.UserAppHelper;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

//全局参数管理
//支持通过sharedPreference进行持久化，全局参数存储在prefsName指定的sharedPreference中
//本类并不支持实时存储，只能通过loadFromPrefs和saveToPrefs两个函数进行

public class GlobalParams {
    private static GlobalParams instance;
    private static String prefsName = "GPARAM_DATA";

    private Map<String, Object> params = new HashMap<String, Object>();

    //scheme参数中msg字段对应的消息
    private String message = "";

    private GlobalParams() {}

    public static GlobalParams getInstance() {
        if (instance == null) {
            instance = new GlobalParams();
        }
        return instance;
    }

    /**
     * Returns the live map, so changes the caller makes show up in later saves.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void clearParams() {
        params.clear();
    }

    /**
     * Merges rather than replaces: keys held only in memory survive, and stored keys overwrite
     * in-memory ones. Requires every stored value to be a string, as saveToPrefs writes them.
     */
    public void loadFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Map<String, Object> saved = new HashMap<String, Object>();
        for (String key : prefs.getAll().keySet()) {
            saved.put(key, prefs.getString(key, ""));
        }
        params.putAll(saved);
    }

    /**
     * Reads only intents whose scheme is comopen; a msg parameter replaces the message. Any parse
     * error, such as a null data string, is printed and skipped, leaving the message unchanged.
     */
    public void parseSchemeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String strScheme = intent.getScheme();
        if ("comopen".equals(strScheme)) {
            try {
                Map<String, Object> schemeParams = parseSchemeParams(intent.getDataString());

                if (schemeParams.containsKey("msg")) {
                    setMessage(AdTagEncoder.toStringValue(schemeParams.get("msg")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the stored copy; the in-memory map is unchanged.
     */
    public void clearPrefs(Context context) {
        //empty it
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    public void saveToPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first removes keys that are no longer in the map, so after apply the store
        // mirrors the map.
        editor.clear();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Booleans, nulls and other types are left out of the store.
            if (value instanceof String || value instanceof Character || value instanceof StringBuffer || value instanceof Number) {
                String strValue = AdTagEncoder.toStringValue(value);
                if (strValue == null) {
                    // A null conversion result is stored as an empty string.
                    strValue = "";
                }
                editor.putString(key, strValue);
            }
            //其他类型全部忽略不支持自动保存
        }
        editor.apply();
    }

    public Map<String, Object> parseSchemeParams(String schemeUrl) {
        String schemeParams = schemeUrl.substring(schemeUrl.indexOf("?") + 1, schemeUrl.length());
        UserAppHelper.logInfo("scheme param:" + schemeParams);

        Map<String, Object> returnVale = new HashMap<String, Object>();
        String[] array = schemeParams.split("&");
        for (int i = 0; i < array.length; i++) {
            String[] keyVale = array[i].split("=");
            if (keyVale.length == 2) {
                returnVale.put(keyVale[0], keyVale[1]);
            }
        }

        if (array.length == 0) {
            String[] keyVale = schemeParams.split("=");
            if (keyVale.length == 2) {
                returnVale.put(keyVale[0], keyVale[1]);
            }
        }

        return returnVale;
    }

    public String getStringParam(String key) {
        Object obj = params.get(key);
        return AdTagEncoder.toStringValue(obj);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    public Object getParam(String key) {
        return params.get(key);
    }
}
