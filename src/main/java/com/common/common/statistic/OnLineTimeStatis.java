package com.common.common.statistic;

import java.util.ArrayList;
import java.util.List;

/**
 * The asset AppUserTimeConfig.json: for phones and for pads, the online minutes at which level
 * events are reported.
 */
public class OnLineTimeStatis {
    private ArrayList<EventItem> phone;
    private ArrayList<EventItem> pad;

    public ArrayList<EventItem> getPhone() {
        // Never null; a config without a phone list gives an empty list.
        return phone == null ? new ArrayList<EventItem>() : phone;
    }

    public ArrayList<EventItem> getPad() {
        // Unlike getPhone, returns null when the config has no pad list.
        return pad;
    }

    public static class EventItem {
        /**
         * Online minutes, fractional values allowed.
         */
        private double minTime;
        private List<String> events;

        public double getMinTime() {
            return minTime;
        }

        public List<String> getEvents() {
            // Never null, so callers can loop without a check.
            return events == null ? new ArrayList<String>() : events;
        }
    }
}
