/*
 * Reads the AppLocation constant, where 0 (also the default) means domestic and 1 means overseas,
 * plus the AppLocationEEA flag, which defaults to true. It also converts the default time zone's
 * offset to hours.
 */
package com.common.common.utils;

import com.common.common.ConstantReader;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class LocationUtils {
  public static boolean isDomesticLocation() {
    int location = ConstantReader.getIntConstant("AppLocation", 0);
    return location == 0;
  }

  public static float getTimeZoneOffsetHours() {
    TimeZone timeZone = TimeZone.getDefault();
    // Raw offset is in milliseconds and ignores daylight saving. It is cut to whole minutes before
    // dividing, so 19800000 ms becomes 330 min and then 5.5 hours.
    int minute = timeZone.getRawOffset();
    long minuteLong = TimeUnit.MINUTES.convert(minute, TimeUnit.MILLISECONDS);
    return minuteLong * 1.0f / 60;
  }

  public static boolean isOverseasLocation() {
    int location = ConstantReader.getIntConstant("AppLocation", 0);
    return location == 1;
  }

  /**
   * The EEA flag only counts when AppLocation is 1; with the default true, every overseas build
   * reads as EEA.
   */
  public static boolean isEeaLocation() {
    boolean isEU = ConstantReader.getBooleanConstant("AppLocationEEA", true);
    return isOverseasLocation() && isEU;
  }
}
