/*
 * Holds a Tracking element's event attribute, "" when absent, and its trimmed text as the URL.
 */
package app.xml.model;

/**
 * VAST Tracking：event 类型与监测地址
 */
public class VastTrackingEvent {
    private final String type;
    private final String url;

    public VastTrackingEvent(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
