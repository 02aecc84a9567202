/*
 * Wraps an XmlParser to turn a VAST XML string into a serialized node tree and to answer queries
 * about the result afterwards. The caller builds the object with a VastCallback and then calls
 * startParsing and parseXml. The result arrives in onParsed, which stores two result nodes and a
 * parsed ad in fields shared with every getter. Until those fields are set, the getters return
 * defaults: empty lists, empty strings, or -1 for the duration. stopParsing cancels the parser.
 */
package ads.vast;

import app.ad.video.VideoParseResult;
import app.xml.model.KeyValueCache;
import app.xml.model.VastAd;
import app.xml.model.VastClickTracker;
import app.xml.model.VastCreative;
import app.xml.model.VastImpression;
import app.xml.model.VastMediaFile;
import app.xml.model.VastTrackingEvent;
import app.xml.parser.VastXmlNode;
import app.xml.parser.XmlParser;
import ortb.OrtbUtils;

import java.util.ArrayList;

public class VastResponseParser {
    private XmlParser parser;
    private VastXmlNode vastNode;
    private VastXmlNode wrapperNode;
    private VastAd ad;

    public VastResponseParser(VastCallback callback){
        parser = new XmlParser(new XmlParser.ParseCallback(){
            @Override
            public void onParsed(VideoParseResult result){
                // On an error result the callback gets the error's type and message and returns at
                // once. None of the fields are touched, so values from an earlier parse stay.
                if(result.hasError()){
                    callback.onError(result.getError().getType() , result.getError().getMessage());
                    return;
                }
                // Item 1 is the node that is serialized and that the duration is read from. Item 0
                // is the node most other getters query.
                VastXmlNode root = result.getItems()[1];
                vastNode = root;
                wrapperNode = result.getItems()[0];
                if(root != null){
                    try{
                        String vastXml = root.toXmlString(vastNode , 0);
                        callback.onSuccess(vastXml);
                    }catch (Exception e){
                        callback.onError("VAST_PARSER_ERROR" , e.getMessage());
                    }
                }else{
                    // A null item 1 is reported as an error, but control still falls through to
                    // the ad lookup below.
                    callback.onError("VAST_PARSER_ERROR" , "parser error");
                }
                // This runs after the callback, so code inside onSuccess still sees the previous
                // ad; on a first parse, getAdId and getCreativeViewUrl return their empty defaults
                // there. Any exception here leaves ad as it was, for example a null node, an empty
                // child list, or a first child that is not a VastCreative.
                try{
                    VastCreative creative = (VastCreative) vastNode.getChildren().getList().get(0);
                    KeyValueCache cache = creative.getKeyValue();
                    ad = VastXmlNode.parseAd(cache);
                }catch (Exception e){

                }
            }
        });
    }


    public void startParsing(){
        if(parser != null){
            parser.start();
        }
    }

    public void stopParsing(){
        if(parser != null){
            parser.cancel();
        }
    }

    public void parseXml(String xml){
        if(parser != null){
            parser.parse(xml);
        }
    }

    public ArrayList<VastImpression> getImpressions(){
        ArrayList<VastImpression> impressions;
        if(wrapperNode != null){
            // Each tree getter passes its node with a starting depth of 0. When nothing has been
            // parsed, it returns a new empty list.
            impressions = wrapperNode.getImpressions(wrapperNode , 0);
        }else{
            impressions = new ArrayList<>();
        }
        return impressions;
    }

    public ArrayList<VastTrackingEvent> getTrackingEvents(){
        ArrayList<VastTrackingEvent> events;
        if(wrapperNode != null){
            events = wrapperNode.getTrackingEvents(wrapperNode , 0);
        }else{
            events = new ArrayList<>();
        }
        return events;
    }

    public ArrayList<VastClickTracker> getClickTrackers(){
        ArrayList<VastClickTracker> trackers;
        if(wrapperNode != null){
            trackers = wrapperNode.getClickTrackers(wrapperNode , 0);
        }else{
            trackers = new ArrayList<>();
        }
        return trackers;
    }

    public String getErrorUrl(){
        String errorUrl = "";
        if(wrapperNode != null){
            errorUrl = wrapperNode.getErrorUrl(wrapperNode , 0);
        }
        return errorUrl;
    }

    public String getAdId(){
        String id = "";
        // The result is an empty string until an ad is parsed, or when the ad carries no creative
        // info.
        if(ad != null && ad.getCreativeInfo() != null){
            id = ad.getCreativeInfo().getId();
        }
        return id;
    }

    public int getDuration(){
        int duration = -1;
        if(vastNode != null){
            // The duration is in whole seconds, truncated by the int cast: a parsed time of 15500
            // ms gives 15.
            String durationStr = vastNode.getDurationText(vastNode , 0);
            duration = (int)(OrtbUtils.parseTimeToMillis(durationStr) / 1000);
        }
        return duration;
    }

    public String getClickUrl(){
        String clickUrl = "";
        if(wrapperNode != null){
            clickUrl = wrapperNode.getClickThrough(wrapperNode , 0);
        }
        return clickUrl;
    }

    public String getMediaUrl(){
        String mediaLink = "";
        if(wrapperNode != null){
            mediaLink = wrapperNode.getMediaLink(wrapperNode , 0);
        }
        return mediaLink;
    }

    public ArrayList<VastMediaFile> getMediaFiles(){
        ArrayList<VastMediaFile> medialFiles;
        if(wrapperNode != null){
            medialFiles = wrapperNode.getMediaFileNodes(wrapperNode , 0);
        }else{
            medialFiles = new ArrayList<>();
        }
        return medialFiles;
    }

    public String getCreativeViewUrl(){
        String url = "";
        if(ad != null && ad.getTrackingEvents() != null){
            // Only the first creativeView event's URL is returned and later matches are ignored.
            // The result is an empty string when no event matches.
            for(VastTrackingEvent event: ad.getTrackingEvents()){
                if(event.getType().equals("creativeView")){
                    url = event.getUrl();
                    break;
                }
            }
        }
        return url;
    }

    /**
     * onSuccess receives the serialized item 1 node. onError receives either the parser's own
     * error type or VAST_PARSER_ERROR.
     */
    public interface VastCallback{

        void onSuccess(String xml);

        void onError(String code , String message);

    }
}
