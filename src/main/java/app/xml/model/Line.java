/*
 * Parses a line element wholly through RecordElement's constructor and adds no fields of its own.
 */
package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Line extends RecordElement {
    public Line(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }
}
