/*
 * Reads one Icon element from a pull parser standing on its start tag: its program attribute, and
 * the trimmed text of its StaticResource child. Every other child is skipped whole, so the loop
 * ends on the Icon's own end tag.
 */
package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One Icon of an Icons list: its program attribute and its StaticResource address.
 */
public class Icon extends XmlElement {

    /**
     * Null when the Icon has no program attribute.
     */
    private final String program;
    /**
     * Stays null when there is no StaticResource child; with several, the last one wins.
     */
    private String resource;

    public Icon(XmlPullParser parser) throws XmlPullParserException, IOException {
        this.program = parser.getAttributeValue(null, "program");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("StaticResource".equals(parser.getName())) {
                this.resource = readText(parser).trim();
            } else {
                skip(parser);
            }
        }
    }

    public String getProgram() {
        return program;
    }

    public String getResource() {
        return resource;
    }
}
