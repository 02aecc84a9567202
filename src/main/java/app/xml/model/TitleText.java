package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds a title's text, which TextValue's constructor reads from the current element, and adds no
 * behaviour.
 */
public class TitleText extends TextValue {
    public TitleText(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }
}
