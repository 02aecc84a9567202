/*
 * A VastXmlNode for a Creative. getKeyValue gathers its id, the node itself and every Tracking
 * element at or below it, in the form parseAd reads back.
 */
package app.xml.model;

import app.xml.parser.VastXmlNode;

/**
 * VAST Creative 节点
 */
public class VastCreative extends VastXmlNode {

    public VastCreative(String name) {
        super(name);
    }

    /**
     * Returns "" rather than null when the id attribute is absent.
     */
    public String getId() {
        return getAttribute("id");
    }

    /** id、所属 VastCreative 与其下的监测事件 */
    public KeyValueCache getKeyValue() {
        KeyValueCache cache = new KeyValueCache();
        cache.put("id", getId());
        cache.put("creative", this);
        cache.put("trackingEvents", getTrackingEvents(this, 0));
        return cache;
    }
}
