/*
 * Collects every Icon child of an Icons element into a list and passes any other child element to
 * the inherited skip. The parser must start on the Icons start tag.
 */
package app.xml.model;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IconList extends XmlElement {

    private ArrayList<Icon> icons;

    public IconList(XmlPullParser parser) throws XmlPullParserException, IOException {
        this.icons = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "Icons");

        // Text and other events that are not tags are ignored, and only START_TAG events lead to a
        // child being read.
        while (true) {
            int event = parser.next();
            if (event != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name != null) {
                        if (name.equals("Icon")) {
                            parser.require(XmlPullParser.START_TAG, null, "Icon");
                            this.icons.add(new Icon(parser));
                            // Icon's constructor must leave the parser on its own end tag, or this
                            // require throws.
                            parser.require(XmlPullParser.END_TAG, null, "Icon");
                        } else {
                            skip(parser);
                        }
                    } else {
                        skip(parser);
                    }
                }
            } else {
                // Each child is consumed up to its own end tag, so the first END_TAG seen here
                // belongs to Icons.
                return;
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by a caller show up in this object.
     */
    public ArrayList<Icon> getIcons() {
        return this.icons;
    }
}
