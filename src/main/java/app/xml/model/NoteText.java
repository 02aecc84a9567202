/*
 * Holds a note's text, which TextValue's constructor reads, and adds no behaviour of its own.
 */
package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoteText extends TextValue {
    public NoteText(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }
}
