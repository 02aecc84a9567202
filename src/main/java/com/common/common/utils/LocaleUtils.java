/*
 * Maps the device's locale and region to integer levels taken from the asset
 * app-locale-config.json, which Gson parses into LocaleBean on first use. One lazily created
 * instance holds the parsed config and caches the language level and the device-region level,
 * while getCountryLevel looks its value up on every call. The language level is chosen by the
 * first two characters of the locale tag and then refined by script entries. The country level
 * falls back to the "ot" entry and then to 999. Errors while loading or looking up are logged and
 * leave the default value.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocaleUtils {


    /**
     * null means not yet computed. Once set, getLanguageLevel and getDeviceCountryLevel return the
     * cached value without rereading the config or locale, so a later locale change is not
     * reflected.
     */
    private Integer languageLevel;
    private Integer countryLevel;
    private LocaleBean config;

    private LocaleUtils() {
        // do_nothing
    }

    /**
     * Parses the asset only while config is null. An empty or missing asset leaves config null, so
     * the next call tries again. A JSON that Gson parses to null throws, and callers catch and log
     * it.
     */
    private LocaleBean loadConfig(Context context) {
        if (null == config) {
            String content = readAssetText("app-locale-config.json", context);
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                LocaleBean tempConfig = gson.fromJson(content, LocaleBean.class);
                if (null == tempConfig) {
                    throw new RuntimeException("app-locale-config.json parse fail.");
                } else {
                    config = tempConfig;
                }
            }
        }
        return config;
    }

    /**
     * Lines are appended without separators, which still yields valid JSON text. A failed open or
     * read is printed, and whatever was read so far, possibly nothing, is returned.
     */
    private static String readAssetText(String filePath, Context context) {
        StringBuilder assetData = new StringBuilder();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getAssets().open(filePath));
            bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                assetData.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return assetData.toString();
    }

    private static LocaleUtils instance;

    public static LocaleUtils getInstance() {
        if (null == instance) {
            instance = new LocaleUtils();
        }
        return instance;
    }


    /**
     * Not cached: each call looks country up and falls back to the "ot" entry. If "ot" is also
     * absent, unboxing the null throws, the exception is logged and 999 is returned. A missing
     * config also gives 999.
     */
    public int getCountryLevel(Context context, String country) {
        int result = 999;
        try {
            LocaleBean tempConfig = loadConfig(context);
            if (null == tempConfig) {
                return result;
            }
            Map<String, Integer> countryInvestmentAdByLevel = tempConfig.getCountry();
            if (countryInvestmentAdByLevel.containsKey(country)) {
                result = countryInvestmentAdByLevel.get(country);
            } else {
                result = countryInvestmentAdByLevel.get("ot");
            }
        } catch (Exception e) {
            LogUtils.log("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
        }
        return result;
    }

    public int getLanguageLevel(Context context) {
        if (null == languageLevel) {
            // Set to 0 before the lookup so that a missing config, an unknown language or an
            // exception leaves 0 cached.
            languageLevel = 0;
            try {
                String localeTag = getLocaleTag(context);
                LocaleBean tempConfig = loadConfig(context);
                if (null == tempConfig) {
                    return languageLevel;
                }
                Map<String, LocaleBean.LocaleData> localeConfigMap = tempConfig.getLanguages();
                if (localeTag.length() >= 2) {
                    // The first two characters are the language key, e.g. "zh-Hant-TW" gives "zh".
                    // Each script key is then tested with contains against the whole tag in the
                    // map's iteration order, so "Hant" matches that tag. The first hit wins;
                    // otherwise def is used.
                    String languageTag = localeTag.substring(0, 2);
                    LocaleBean.LocaleData localeData = localeConfigMap.get(languageTag);
                    if (null != localeData) {
                        Map<String, Integer> scripts = localeData.getScript();
                        if (null != scripts) {
                            Set<String> keys = scripts.keySet();
                            for (String key : keys) {
                                if (localeTag.contains(key)) {
                                    languageLevel = scripts.get(key);
                                    // If the matched entry's value is null, 0 is returned but the
                                    // field stays null, so the next call runs the lookup again.
                                    return null != languageLevel ? languageLevel : 0;
                                }
                            }
                        }
                        languageLevel = localeData.getDef();
                    }
                }
            } catch (Exception e) {
                LogUtils.log("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return languageLevel;
    }

    public String getLocaleTag( Context context) {
        Locale currentLocale = getSystemLocale(context);
        String localTag;
        // From Lollipop on, the tag uses BCP 47 hyphens (e.g. "zh-Hant-TW"). Older versions use
        // Locale.toString with underscores (e.g. "zh_TW"), whose first two characters still give
        // the language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localTag = currentLocale.toLanguageTag();
        } else {
            localTag = currentLocale.toString();
        }
        return localTag;
    }


    //获取系统 Locale
    public Locale getSystemLocale(Context context) {
        Locale currentLocale;
        // From Nougat on, the first entry of the default locale list is used; before that,
        // Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            currentLocale = localeList.get(0);
        } else {
            currentLocale = Locale.getDefault();
        }
        return currentLocale;
    }


    // 获取设备地区对应的权重数据
    public int getDeviceCountryLevel(Context context) {
        // Same rules as getCountryLevel, but the region comes from ChannelUtil and the result is
        // cached once, 999 included.
        if (null == countryLevel) {
            // Set before the lookup so that the exception path also caches 999. Unlike
            // getCountryLevel, a null "ot" entry is checked here, so a missing "ot" gives 999
            // without throwing.
            countryLevel = 999;
            try {
                String country = ChannelUtil.getInstance().getLocale();
                LocaleBean tempConfig = loadConfig(context);
                if (null == tempConfig) {
                    return countryLevel;
                }
                Map<String, Integer> countryInvestmentAdByLevel = tempConfig.getCountry();
                if (countryInvestmentAdByLevel.containsKey(country)) {
                    countryLevel = countryInvestmentAdByLevel.get(country);
                } else {
                    Integer otLevel = countryInvestmentAdByLevel.get("ot");
                    countryLevel = null != otLevel ? otLevel : 999;
                }
            } catch (Exception e) {
                LogUtils.log("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return countryLevel;
    }

    /**
     * Returns Locale.getLanguage of the system locale; getLanguageCode returns the same value.
     */
    public String getLanguage3(Context context) {
        Locale locale = getSystemLocale(context);
        return locale.getLanguage();
    }

    public String getLanguageCode(Context context) {
        return getLanguage3(context);
    }


    @Keep
    public static class LocaleBean {
        /**
         * Region code to level, with "ot" as the fallback key used by both country lookups.
         */
        Map<String, Integer> country;
        /**
         * Keyed by the two-character language prefix of the locale tag.
         */
        Map<String, LocaleData> languages;
        int version;

        public Map<String, Integer> getCountry() {
            return country;
        }

        public Map<String, LocaleData> getLanguages() {
            return languages;
        }

        public int getVersion() {
            return version;
        }

        public void setCountry(Map<String, Integer> country) {
            this.country = country;
        }

        public void setLanguages(Map<String, LocaleData> languages) {
            this.languages = languages;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Keep
        public static class LocaleData {
            /**
             * Level used when no script key matches; if the JSON omits it, it stays 0. script maps
             * substrings of the locale tag to levels.
             */
            int def;
            Map<String, Integer> script;

            public int getDef() {
                return def;
            }

            public Map<String, Integer> getScript() {
                return script;
            }

            public void setDef(int def) {
                this.def = def;
            }

            public void setScript(Map<String, Integer> script) {
                this.script = script;
            }
        }
    }


}
