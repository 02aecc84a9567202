/*
 * Carries the outcome of parsing video ad XML: either the parsed nodes or the exception. Each is
 * set by its own constructor, so the other field stays null.
 */
package app.ad.video;

import app.xml.parser.VastXmlNode;

import com.adv.ortb.video.parser.exception.AdException;

public class VideoParseResult {

    private VastXmlNode[] items;

    private AdException error;

    public VideoParseResult(VastXmlNode[] nodes) {
        this.items = nodes;
    }

    public VastXmlNode[] getItems() {
        return this.items;
    }

    public AdException getError() {
        return this.error;
    }

    public boolean hasError() {
        return this.error != null;
    }

    public VideoParseResult(AdException exception) {
        this.error = exception;
    }
}
