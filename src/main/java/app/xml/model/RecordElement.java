/*
 * Reads the element the parser stands on: every attribute into an insertion-ordered map, then its
 * text through readText, kept untrimmed.
 */
package app.xml.model;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An element kept as its attributes and its text.
 */
public class RecordElement extends XmlElement {

    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final String text;

    public RecordElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        this.text = readText(parser);
    }

    /**
     * Null for an attribute the element did not have.
     */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public String getText() {
        return text;
    }
}
