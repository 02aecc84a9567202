/*
 * Keeps a map from names to start times in milliseconds and turns those entries into elapsed
 * durations. A duration is either returned directly or reported once as a "dbt_performance"
 * statistic event, which then drops the entry. getInstance creates the single instance and builds
 * its map, so every other method relies on being reached through it.
 */
package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records named start timestamps and reports elapsed durations.
 */
public class LaunchTimeRecorder {
  private static LaunchTimeRecorder instance;

  ConcurrentHashMap<String /*Name */, Long /*Timestamp in millis*/> timestamps;

  private LaunchTimeRecorder() {

  }

  public static LaunchTimeRecorder getInstance() {
    if (instance == null) {
      instance = new LaunchTimeRecorder();
      instance.initTimestamps();
    }
    return instance;
  }

  /**
   * Returns null when the key is unknown or when the elapsed time is not positive, for example a
   * start stamp set in the future or exactly now.
   */
  public Long getElapsed(String key) {
    if (timestamps.containsKey(key)) {
      final Long start = timestamps.get(key);
      //If in the past time as a negative number
      long duration = System.currentTimeMillis() - start;
      if (duration > 0) {
        return duration;
      }
    }
    return null;
  }

  public void setStartTime(String key, long timeStamp) {
    if (!TextUtils.isEmpty(key)) {
      timestamps.put(key, timeStamp);
    }
  }

  public void setStartTimeNow(String key) {
    if (!TextUtils.isEmpty(key)) {
      timestamps.put(key, System.currentTimeMillis());
    }
  }

  /**
   * Only positive durations are reported, but a known key is removed either way, so a second call
   * for the same key does nothing.
   */
  public void endAndReport(String key) {
    if (TextUtils.isEmpty(key) || !timestamps.containsKey(key)) {
      return;
    }
    Long duration = getElapsed(key);
    if (duration != null && duration > 0) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("name", key);
      params.put("_duration_ms", duration);
      StatisticHelper.reportEvent("dbt_performance", params, 1);
    }
    timestamps.remove(key);
  }

  public void initTimestamps() {
    this.timestamps = new ConcurrentHashMap<>();
  }

  /**
   * Order of the names does not matter: stamps 1000 and 1500 give 500 either way, because a
   * negative difference is flipped.
   */
  public Long getDiff(String name1, String name2) {
    if (!timestamps.containsKey(name1) || !timestamps.containsKey(name2)) {
      return null;
    }
    long k1 = timestamps.get(name1);
    long k2 = timestamps.get(name2);
    long diff = k2 - k1;
    if (diff <= 0) {
      return -diff;
    } else {
      return diff;
    }
  }
}
