/*
 * Holds one click-tracking URL, taken from a ClickTracking element's trimmed text.
 */
package app.xml.model;

/**
 * VAST ClickTracking 点击监测地址
 */
public class VastClickTracker {
    private final String url;

    public VastClickTracker(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
