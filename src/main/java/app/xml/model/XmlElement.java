package app.xml.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the parsed XML elements, with the two reading steps they share.
 */
public abstract class XmlElement {

    /**
     * Reads the text of the current element and leaves the parser on its end tag.
     */
    protected String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = "";
        // Reads text only when it comes next; for an empty element next() already lands on the end
        // tag, and "" is returned.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves past the text to the end tag.
            parser.nextTag();
        }
        return result;
    }

    /**
     * Skips the current element with all its children and leaves the parser on its end tag.
     */
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be called on the start tag of the element to skip.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts open elements. For <a><b/></a>: START b gives 2, END b gives 1, END a gives 0,
        // and the loop stops.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }
}
