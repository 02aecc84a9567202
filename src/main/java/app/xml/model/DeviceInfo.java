/*
 * Builds a device record from the parser's current element by taking its model and currency
 * attributes and then its text through the inherited readText.
 */
package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceInfo extends XmlElement {

    private String currency;
    private String model;
    private String text;

    public DeviceInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
        // XmlPullParser gives attributes only while it is on a start tag, so they are read before
        // readText.
        this.model = parser.getAttributeValue(null, "model");
        this.currency = parser.getAttributeValue(null, "currency");
        this.text = readText(parser);
    }
}
