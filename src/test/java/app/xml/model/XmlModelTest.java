/*
 * Checks that the XML model classes read text, attributes and nested elements from a pull parser,
 * and where they leave it.
 */
package app.xml.model;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class XmlModelTest {

    /**
     * Returns a parser standing on the first start tag, the position the model constructors read
     * from.
     */
    private static XmlPullParser at(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return parser;
    }

    @Test
    public void elementsReadTheirTextAndChildren() throws Exception {
        assertEquals("Play now", new TitleText(at("<Title>Play now</Title>")).getText());

        // Only Icon elements directly under Icons count; the one inside Extra is skipped, and the
        // CDATA resource is trimmed of spaces.
        XmlPullParser icons = at("<Icons><Extra><Icon program='x'/></Extra>"
                + "<Icon program='AdChoices'><StaticResource creativeType='image/png'><![CDATA[ http://cdn/a.png ]]></StaticResource>"
                + "<IconClicks><IconClickThrough>http://x</IconClickThrough></IconClicks></Icon>"
                + "<Icon program='Other'/></Icons><After/>");
        IconList list = new IconList(icons);
        assertEquals(2, list.getIcons().size());
        assertEquals("AdChoices", list.getIcons().get(0).getProgram());
        assertEquals("http://cdn/a.png", list.getIcons().get(0).getResource());
        // The parser is left on the Icons end tag, so the following After element is not consumed.
        assertEquals("Icons", icons.getName());
        assertEquals(XmlPullParser.END_TAG, icons.getEventType());

        Item item = new Item(at("<Item id='7' kind='coin'>25</Item>"));
        assertEquals("coin", item.getAttribute("kind"));
        assertEquals("25", item.getText());
    }
}
