/*
 * Reads public static constants by name through reflection from two classes that may be absent at
 * run time, an ads constants class and a pay constants class. The caller's default is returned
 * whenever the class, the field or the expected type is missing. Each class is resolved on first
 * use and cached in a static field, and a failed lookup leaves the cache null so later calls try
 * again.
 */
package com.common.common;

import com.common.common.utils.DialogHelper;

import java.lang.reflect.Field;
import java.util.Locale;

public class ConstantReader {
    static String payConstantClassName = "com.pay.PayConstant";

    static String adsConstantClassName = "com.adv.core.AdsConstant";
    static Class<?> payConstantClass;
    static Class<?> adsConstantClass;

    public static int getIntConstant(String key, int defaultValue) {
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }

            Field field = adsConstantClass.getField(key);
            // Passing the Class as the target works because get ignores its object argument for
            // static fields. A non-Integer value fails the cast and a null value fails unboxing;
            // both land in the catch and return defaultValue.
            return (Integer) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", key));
            return defaultValue;
        }
    }

    public static boolean getBooleanConstant(String key, boolean defaultValue) {
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }

            Field field = adsConstantClass.getField(key);
            return (Boolean) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", key));
            return defaultValue;
        }
    }

    /**
     * Unlike the ads readers, a failure here also shows a dialog on the top activity besides
     * logging, so a missing pay constant is visible on screen.
     */
    public static String getPayConstant(String key, String datetime, String defaultValue) {
        try {
            if (payConstantClass == null) {
                payConstantClass = Class.forName(payConstantClassName);
            }

            Field field = payConstantClass.getField(key);
            // A field holding null is returned as null rather than replaced by defaultValue, since
            // casting null to String succeeds. The same holds for getStringConstant.
            return (String) field.get(payConstantClass);
        } catch (Exception e) {
            DialogHelper.getInstance().showMessage(UserAppHelper.getTopActivity(), String.format(Locale.ENGLISH, "警告，PayConstant不存在%s变量，此包不能发布！！！", defaultValue), true);
            UserAppHelper.logInfo(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "PayConstant不存在%s变量", defaultValue));
            return defaultValue;
        }
    }

    public static String getStringConstant(String key, String defaultValue) {
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }

            Field field = adsConstantClass.getField(key);
            return (String) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", key));
            return defaultValue;
        }
    }
}
