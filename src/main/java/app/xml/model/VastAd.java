/*
 * Pairs a VastCreative with its tracking events, as VastXmlNode.parseAd builds it from a
 * creative's key-value cache. Both are held as given, so later changes to the list show through
 * getTrackingEvents.
 */
package app.xml.model;

import java.util.ArrayList;

/**
 * 由 Creative 整理出的广告：素材信息与它的监测事件
 */
public class VastAd {
    private final VastCreative creativeInfo;
    private final ArrayList<VastTrackingEvent> trackingEvents;

    public VastAd(VastCreative creativeInfo, ArrayList<VastTrackingEvent> trackingEvents) {
        this.creativeInfo = creativeInfo;
        this.trackingEvents = trackingEvents;
    }

    public VastCreative getCreativeInfo() {
        return creativeInfo;
    }

    public ArrayList<VastTrackingEvent> getTrackingEvents() {
        return trackingEvents;
    }
}
