/*
 * Turns a VAST document string into a tree of VastXmlNode objects with a pull parser, picks the
 * first ad body and its Creatives element, and hands a VideoParseResult to the callback. parse
 * stores the text and runs start synchronously on the caller's thread, and start can be called
 * again to reparse the stored text. Exceptions during parsing become a result carrying an
 * AdException instead of reaching the caller.
 */
package app.xml.parser;

import android.util.Xml;

import com.adv.ortb.video.parser.exception.AdException;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;

import app.ad.video.VideoParseResult;
import app.xml.model.VastCreative;

/**
 * 解析 VAST 文本。结果节点：[0] 为广告的 InLine（或 Wrapper）元素，[1] 为其中的 Creatives 元素。
 */
public class XmlParser {
    private final ParseCallback callback;
    private String xml;
    /**
     * Once cancel sets this, start neither parses nor calls back, and nothing here clears it
     * again.
     */
    private boolean canceled;

    public XmlParser(ParseCallback callback) {
        this.callback = callback;
    }

    public void parse(String xml) {
        this.xml = xml;
        start();
    }

    /** 解析当前文本并回调；取消后不再回调 */
    public void start() {
        if (canceled) {
            return;
        }
        VideoParseResult result;
        try {
            // readTree builds the tree and checks the root, then readAd picks the nodes, so an
            // AdException from either keeps its own code.
            result = new VideoParseResult(readAd(readTree(xml)));
        } catch (AdException e) {
            result = new VideoParseResult(e);
        } catch (Exception e) {
            // Other failures, such as malformed XML reported by the pull parser, are wrapped as
            // VAST_PARSER_ERROR; String.valueOf turns a null message into the text "null".
            result = new VideoParseResult(new AdException("VAST_PARSER_ERROR", String.valueOf(e.getMessage())));
        }
        // Checked again so that a cancel landing while parsing still suppresses the callback.
        if (!canceled) {
            callback.onParsed(result);
        }
    }

    public void cancel() {
        canceled = true;
    }

    private VastXmlNode readTree(String text) throws Exception {
        // Null, empty or whitespace-only input fails before any parsing.
        if (text == null || text.trim().isEmpty()) {
            throw new AdException("VAST_EMPTY", "empty vast");
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        ArrayDeque<VastXmlNode> stack = new ArrayDeque<>();
        VastXmlNode root = null;
        StringBuilder textBuffer = new StringBuilder();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Creative elements get the VastCreative subtype, and every other element is a
                // plain VastXmlNode.
                VastXmlNode node = "Creative".equals(name) ? new VastCreative(name) : new VastXmlNode(name);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                // The first start tag becomes the root, and each later one is appended to the
                // element on top of the stack, which is the one still open.
                if (stack.isEmpty()) {
                    root = node;
                } else {
                    stack.peek().getChildren().getList().add(node);
                }
                stack.push(node);
                // Clearing here and at every end tag means only text directly inside a leaf
                // element reaches setText; text around or between child elements is dropped.
                textBuffer.setLength(0);
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
                // Plain text, CDATA sections and entity references are joined untrimmed, so
                // <Duration><![CDATA[00:00:15]]></Duration> yields "00:00:15".
                textBuffer.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                VastXmlNode node = stack.pop();
                if (node.getChildren().getList().isEmpty()) {
                    node.setText(textBuffer.toString());
                }
                textBuffer.setLength(0);
            }
            // nextToken, unlike next, reports CDATA sections and entity references as their own
            // events; comments and other tokens fall through unhandled.
            event = parser.nextToken();
        }
        // A document whose outermost element isn't named VAST is rejected.
        if (root == null || !"VAST".equals(root.getName())) {
            throw new AdException("VAST_PARSER_ERROR", "no VAST element");
        }
        return root;
    }

    private VastXmlNode[] readAd(VastXmlNode root) throws AdException {
        for (VastXmlNode ad : root.getChildren().getList()) {
            if (!"Ad".equals(ad.getName())) {
                continue;
            }
            // Only the first InLine or Wrapper child of the first Ad that has one is used; Ads
            // without either are skipped and later ads are ignored.
            for (VastXmlNode body : ad.getChildren().getList()) {
                if ("InLine".equals(body.getName()) || "Wrapper".equals(body.getName())) {
                    for (VastXmlNode child : body.getChildren().getList()) {
                        if ("Creatives".equals(child.getName())) {
                            return new VastXmlNode[]{body, child};
                        }
                    }
                    // Without a Creatives child the second slot is null, which callers must
                    // handle.
                    return new VastXmlNode[]{body, null};
                }
            }
        }
        // Also reached when the VAST root has no Ad child at all.
        throw new AdException("VAST_NO_AD", "no ad in vast");
    }

    public interface ParseCallback {
        void onParsed(VideoParseResult result);
    }
}
