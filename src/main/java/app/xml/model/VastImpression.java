/*
 * Holds one impression URL, taken from an Impression element's trimmed text; it may be empty.
 */
package app.xml.model;

/**
 * VAST Impression 监测地址
 */
public class VastImpression {
    private final String url;

    public VastImpression(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
