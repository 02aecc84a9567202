/*
 * Holds a MediaFile element's trimmed text as the URL and its type attribute as the type, which is
 * "" when the attribute is absent.
 */
package app.xml.model;

/**
 * VAST MediaFile：视频地址与类型
 */
public class VastMediaFile {
    private final String url;
    private final String type;

    public VastMediaFile(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
