/*
 * Delegates the app-info lookup to DeviceInfoBridge.getMac and returns that string unchanged.
 */
package com.common.common.utils;

import android.content.Context;

import app.bridge.DeviceInfoBridge;

public class AppInfoUtils {

  public static String getAppInfo(Context context) {
    return DeviceInfoBridge.getMac();
  }
}
