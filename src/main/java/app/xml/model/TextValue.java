/*
 * Keeps the text of the current element, which the inherited readText reads once during
 * construction, and returns it through getText.
 */
package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextValue extends XmlElement {

    private String text;

    public TextValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        this.text = readText(parser);
    }

    public String getText() {
        return this.text;
    }
}
