/*
 * Captures the version attribute of the current element and then its text through readText.
 */
package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionInfo extends XmlElement {
    private String text;
    private String version;

    public VersionInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The attribute is read first, while the parser is still on the start tag.
        this.version = parser.getAttributeValue(null, "version");
        this.text = readText(parser);
    }
}
