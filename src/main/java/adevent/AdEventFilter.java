package adevent;

import com.common.common.statistic.EventFilter;

import java.util.Arrays;
import java.util.HashMap;

import app.ads.AdEventConfig;

/**
 * Ad events (AdEventConfig.adEventNames) are reported only for the share of users that the online
 * parameter AdReportRatio lets through.
 */
public class AdEventFilter {

    /**
     * True only for an event in the ad event list while the event filter says ad reports are off.
     * The properties map is not read.
     */
    public static boolean isFiltered(String eventName, HashMap<String, Object> properties) {
        return Arrays.asList(AdEventConfig.adEventNames).contains(eventName)
                && !EventFilter.getInstance().isAdReportable();
    }

    /**
     * The name the event is reported under.
     */
    public static String resolveEventName(String eventName, HashMap<String, Object> properties) {
        // The name passes through unchanged, and the properties are not read.
        return eventName;
    }
}
