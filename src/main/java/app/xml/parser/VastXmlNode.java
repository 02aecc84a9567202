/*
 * A mutable tree of VAST XML elements, each with a name, ordered attributes, trimmed text and a
 * child list. The tree is filled through the package-private setters and the Children list. Every
 * lookup uses one recursive preorder walk, collect, that runs from a given node down to a fixed
 * depth. Its matches are then either all wrapped into model objects (impressions, tracking events,
 * click trackers, media files) or reduced to the first match with non-empty text (media link,
 * duration, click-through, error URL). toXmlString writes a subtree back out as escaped XML, and
 * parseAd turns a creative's key-value cache into a VastAd.
 */
package app.xml.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.xml.model.KeyValueCache;
import app.xml.model.VastAd;
import app.xml.model.VastClickTracker;
import app.xml.model.VastCreative;
import app.xml.model.VastImpression;
import app.xml.model.VastMediaFile;
import app.xml.model.VastTrackingEvent;

/**
 * VAST 文档的一个元素。get*(node, depth) 在 node 及其子孙里按 VAST 元素名查找。
 */
public class VastXmlNode {
    /**
     * The depth limit for walking and writing. A walk started at depth 0 covers 33 levels, 0
     * through 32; anything deeper is left out without an error.
     */
    private static final int MAX_DEPTH = 32;

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Children children = new Children();
    /**
     * Starts as "" and setText keeps it non-null, so the text checks and the escape in write never
     * see null.
     */
    private String text = "";

    public VastXmlNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text == null ? "" : text.trim();
    }

    void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getAttribute(String key) {
        String value = attributes.get(key);
        // A missing attribute reads as "", never null, so the model objects built from it hold
        // empty strings.
        return value == null ? "" : value;
    }

    public Children getChildren() {
        return children;
    }

    /** 子元素列表 */
    public static class Children {
        /**
         * getList returns this list itself, not a copy, so building the tree means adding nodes to
         * it directly.
         */
        private final List<VastXmlNode> list = new ArrayList<>();

        public List<VastXmlNode> getList() {
            return list;
        }
    }

    private static void collect(VastXmlNode node, String name, int depth, List<VastXmlNode> out) {
        // The depth passed in counts against MAX_DEPTH, so a caller starting at 30 only sees three
        // levels, 30 to 32.
        if (node == null || depth > MAX_DEPTH) {
            return;
        }
        // The node is checked before its children, so the search includes the starting node and
        // matches come in document order. The name comparison is case-sensitive.
        if (name.equals(node.name)) {
            out.add(node);
        }
        for (VastXmlNode child : node.children.list) {
            collect(child, name, depth + 1, out);
        }
    }

    private static String firstText(VastXmlNode node, String name, int depth) {
        List<VastXmlNode> found = new ArrayList<>();
        collect(node, name, depth, found);
        for (VastXmlNode item : found) {
            // Matches with empty text are passed over. For MediaFile elements with the texts ""
            // and "v.mp4", the result is "v.mp4"; when no match has text, the result is "".
            if (!TextUtils.isEmpty(item.text)) {
                return item.text;
            }
        }
        return "";
    }

    public ArrayList<VastImpression> getImpressions(VastXmlNode node, int depth) {
        List<VastXmlNode> found = new ArrayList<>();
        collect(node, "Impression", depth, found);
        ArrayList<VastImpression> impressions = new ArrayList<>();
        for (VastXmlNode item : found) {
            // Every match becomes an entry, including those with empty text, unlike the firstText
            // lookups below.
            impressions.add(new VastImpression(item.text));
        }
        return impressions;
    }

    public ArrayList<VastTrackingEvent> getTrackingEvents(VastXmlNode node, int depth) {
        List<VastXmlNode> found = new ArrayList<>();
        collect(node, "Tracking", depth, found);
        ArrayList<VastTrackingEvent> events = new ArrayList<>();
        for (VastXmlNode item : found) {
            // The event attribute is kept as written, "" when absent; no filtering by event type
            // happens here.
            events.add(new VastTrackingEvent(item.getAttribute("event"), item.text));
        }
        return events;
    }

    public ArrayList<VastClickTracker> getClickTrackers(VastXmlNode node, int depth) {
        List<VastXmlNode> found = new ArrayList<>();
        collect(node, "ClickTracking", depth, found);
        ArrayList<VastClickTracker> trackers = new ArrayList<>();
        for (VastXmlNode item : found) {
            trackers.add(new VastClickTracker(item.text));
        }
        return trackers;
    }

    public ArrayList<VastMediaFile> getMediaFileNodes(VastXmlNode node, int depth) {
        List<VastXmlNode> found = new ArrayList<>();
        collect(node, "MediaFile", depth, found);
        ArrayList<VastMediaFile> files = new ArrayList<>();
        for (VastXmlNode item : found) {
            files.add(new VastMediaFile(item.text, item.getAttribute("type")));
        }
        return files;
    }

    /** 第一个有地址的 MediaFile */
    public String getMediaLink(VastXmlNode node, int depth) {
        return firstText(node, "MediaFile", depth);
    }

    public String getDurationText(VastXmlNode node, int depth) {
        return firstText(node, "Duration", depth);
    }

    public String getClickThrough(VastXmlNode node, int depth) {
        return firstText(node, "ClickThrough", depth);
    }

    public String getErrorUrl(VastXmlNode node, int depth) {
        return firstText(node, "Error", depth);
    }

    /** 把 node 写回 XML 文本 */
    public String toXmlString(VastXmlNode node, int depth) {
        StringBuilder sb = new StringBuilder();
        write(node, depth, sb);
        return sb.toString();
    }

    private static void write(VastXmlNode node, int depth, StringBuilder sb) {
        // A subtree beyond MAX_DEPTH is dropped silently, so the output stays well-formed but is
        // incomplete.
        if (node == null || depth > MAX_DEPTH) {
            return;
        }
        // Each element is written as an opening and closing pair, never self-closing. Since a node
        // holds a single text, that text always comes before all of its children.
        sb.append('<').append(node.name);
        for (Map.Entry<String, String> attr : node.attributes.entrySet()) {
            sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
        }
        sb.append('>');
        sb.append(escape(node.text));
        for (VastXmlNode child : node.children.list) {
            write(child, depth + 1, sb);
        }
        sb.append("</").append(node.name).append('>');
    }

    private static String escape(String s) {
        // The & is replaced first so the entities added by the later replacements are not escaped
        // again. For example, a<b becomes a&lt;b, not a&amp;lt;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** 由 Creative 的键值得出广告 */
    @SuppressWarnings("unchecked")
    public static VastAd parseAd(KeyValueCache cache) {
        // The cache must hold a VastCreative under "creative" and an ArrayList under
        // "trackingEvents", as VastCreative.getKeyValue stores them. A value of another class
        // fails the cast with ClassCastException, while a missing key gives null.
        return new VastAd((VastCreative) cache.get("creative"), (ArrayList<VastTrackingEvent>) cache.get("trackingEvents"));
    }
}
