package ads.vast;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;

import java.util.ArrayList;
import java.util.List;

import app.xml.model.VastTrackingEvent;

/** A VAST reply gives the loader the media address, and the player its click, trackers and length. */
@RunWith(RobolectricTestRunner.class)
public class VastResponseParserTest {

    @After
    public void end() {
        AppDriver.endProcess();
    }

    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdSystem>x</AdSystem>"
            + "<Impression><![CDATA[http://h/imp]]></Impression><Error><![CDATA[http://h/err]]></Error>"
            + "<Creatives><Creative id=\"c1\"><Linear><Duration>00:00:15</Duration><TrackingEvents>"
            + "<Tracking event=\"creativeView\"><![CDATA[http://h/view]]></Tracking>"
            + "<Tracking event=\"start\">http://h/start?a=1&amp;b=2</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough><![CDATA[http://h/land]]></ClickThrough><ClickTracking><![CDATA[http://h/click]]></ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile type=\"video/mp4\"><![CDATA[http://h/v.mp4]]></MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    private final List<String> results = new ArrayList<>();

    private VastResponseParser parse(String xml) {
        VastResponseParser parser = new VastResponseParser(new VastResponseParser.VastCallback() {
            @Override
            public void onSuccess(String text) {
                results.add("ok");
            }

            @Override
            public void onError(String code, String message) {
                results.add(code);
            }
        });
        parser.parseXml(xml);
        return parser;
    }

    @Test
    public void aVastReplyGivesMediaClickTrackersAndDuration() {
        VastResponseParser parser = parse(VAST);
        assertEquals("[ok]", results.toString());
        assertEquals("http://h/v.mp4", parser.getMediaUrl());
        assertEquals("http://h/land", parser.getClickUrl());
        assertEquals("http://h/err", parser.getErrorUrl());
        assertEquals("http://h/click", parser.getClickTrackers().get(0).getUrl());
        assertEquals(15, parser.getDuration());
        assertEquals("c1", parser.getAdId());
        assertEquals("http://h/view", parser.getCreativeViewUrl());
        VastTrackingEvent start = parser.getTrackingEvents().get(1);
        assertEquals("start", start.getType());
        assertEquals("http://h/start?a=1&b=2", start.getUrl());
    }

    @Test
    public void aReplyWithoutAnAdOrNotXmlIsAnError() {
        parse("<VAST version=\"3.0\"></VAST>");
        parse("no xml");
        parse("");
        assertEquals("[VAST_NO_AD, VAST_PARSER_ERROR, VAST_EMPTY]", results.toString());
    }

    @Test
    public void mediaWithoutAFileExtensionIsStoredAsMp4() {
        assertEquals("mp4", new VastRewardVideoAd(null, VAST, 4, 3).getExtension("http://127.0.0.1:8080/ads/media/bid1"));
    }

    @Test
    public void aStoppedParserReportsNothing() {
        VastResponseParser parser = parse(VAST);
        results.clear();
        parser.stopParsing();
        parser.startParsing();
        assertEquals(0, results.size());
    }
}
