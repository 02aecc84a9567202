/*
 * Reads and writes booleans, ints, longs, floats and strings in the private "APP_PARAM"
 * SharedPreferences file of UserApp.curApp(). The methods ending in 2 do the actual work and look
 * the file up again on every call. The Legacy variants and the plain-named overloads only forward
 * to them, and any Context argument is not passed on. Writes use apply, so the new value is
 * visible to reads at once while the disk write happens in the background.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.UserApp;

public class PrefsStore {

  /**
   * Created lazily; it holds no data of its own, since all state lives in the shared preferences
   * file.
   */
  private static PrefsStore instance;
  /**
   * Every accessor uses this one file name, so changing it would leave values written under the
   * old name unread.
   */
  private static String PREF_NAME = "APP_PARAM";

  private PrefsStore() {

  }

  public static PrefsStore getInstance() {
    if (instance == null) {
      instance = new PrefsStore();
    }
    return instance;
  }

  @Deprecated
  public boolean getBooleanLegacy(Context context, String key, boolean def) {
    return getBoolean2(key, def);
  }

  /**
   * Returns defaultVal when the key is missing. If the key holds a value of another type,
   * SharedPreferences throws ClassCastException, which applies to every typed getter here.
   */
  public boolean getBoolean2(String key, boolean defaultVal) {
    return UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        .getBoolean(key, defaultVal);
  }

  @Deprecated
  public void putLongLegacy(Context context, String key, long val) {
    putLong2(key, val);
  }

  /**
   * apply gives no success result; a failed disk write is not reported to the caller.
   */
  public void putFloat2(String key, float val) {
    UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putFloat(key, val)
        .apply();
  }

  @Deprecated
  public void putFloatLegacy(Context context, String key, float val) {
    putFloat2(key, val);
  }

  @Deprecated
  public long getLongLegacy(Context context, String key, long val) {
    return getLong2(key, val);
  }

  public void putInt2(String key, int val) {
    UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, val)
        .apply();
  }

  @Deprecated
  public int getIntLegacy(Context context, String key, int val) {
    return getInt2(key, val);
  }

  @Deprecated
  public void putStringLegacy(Context context, String key, String val) {
    putString2(key, val);
  }

  @Deprecated
  public void putIntLegacy(Context context, String key, int val) {
    putInt2(key, val);
  }

  @Deprecated
  public String getStringLegacy(Context context, String key, String def) {
    return getString2(key, def);
  }

  public void putBoolean2(String key, boolean val) {
    UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
        .putBoolean(key, val).apply();
  }

  @Deprecated
  public void putBooleanLegacy(Context context, String key, boolean val) {
    putBoolean2(key, val);
  }

  /**
   * def is returned as-is when the key is missing, so passing null yields null.
   */
  public String getString2(String key, String def) {
    return UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        .getString(key, def);
  }

  public int getInt2(String key, int val) {
    return UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, val);
  }

  public float getFloat2(String key, float val) {
    return UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        .getFloat(key, val);
  }

  /**
   * Longs share the same file as every other type, so reusing a key with a different type replaces
   * the earlier value.
   */
  public void putLong2(String key, long val) {
    UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, val)
        .apply();
  }

  public long getLong2(String key, long val) {
    return UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, val);
  }

  public void putString2(String key, String val) {
    UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
        .putString(key, val).apply();
  }

  @Deprecated
  public float getFloatLegacy(Context context, String key, float val) {
    return getFloat2(key, val);
  }

  /**
   * These overloads all reach getString2 or putString2. A value written by putString, setString or
   * writeString is therefore read back by getString, readString or getStringLegacy alike.
   */
  public String getString(String key, String def) {
    return getString2(key, def);
  }

  public String getString(Context context, String key, String def) {
    return getString2(key, def);
  }

  public String readString(Context context, String key, String def) {
    return getString2(key, def);
  }

  public void putString(String key, String val) {
    putString2(key, val);
  }

  public void putString(Context context, String key, String val) {
    putString2(key, val);
  }

  public void setString(Context context, String key, String val) {
    putString2(key, val);
  }

  public void writeString(Context context, String key, String val) {
    putString2(key, val);
  }

  public int getInt(String key, int def) {
    return getInt2(key, def);
  }

  public int getInt(Context context, String key, int def) {
    return getInt2(key, def);
  }

  public void putInt(String key, int val) {
    putInt2(key, val);
  }

  public void putInt(Context context, String key, int val) {
    putInt2(key, val);
  }

  public long getLong(String key, long def) {
    return getLong2(key, def);
  }

  public long getLong(Context context, String key, long def) {
    return getLong2(key, def);
  }

  public void putLong(String key, long val) {
    putLong2(key, val);
  }

  public void putLong(Context context, String key, long val) {
    putLong2(key, val);
  }

  public void setLong(Context context, String key, long val) {
    putLong2(key, val);
  }

  /**
   * Like the other Context overloads, the context is only accepted for call compatibility, and
   * reads still go through UserApp.curApp().
   */
  public float getFloat(Context context, String key, float def) {
    return getFloat2(key, def);
  }

  public void setFloat(Context context, String key, float val) {
    putFloat2(key, val);
  }

  /**
   * Same write path as putBoolean2 and putBooleanLegacy.
   */
  public void putBoolean(String key, boolean val) {
    putBoolean2(key, val);
  }

}
