/*
 * Collects the fields of one server-side bid request through chained setters, each of which
 * assigns one field and returns this so calls can be strung together. String fields start as ""
 * and numeric ones as 0, so a field never set still goes out with that default. The class has no
 * getters; its values are only read when it is serialized.
 */
package bidding;

/**
 * 服务端竞价请求，由 Gson 序列化后发给竞价服务
 */
public class BidRequest {
    /**
     * Under Gson's default naming the declared field names become the JSON keys, so renaming a
     * field can change what the bidding service receives.
     */
    private String appId = "";
    private String placementId = "";
    private String platId = "";
    private String adzTag = "";
    private int adzType;
    private String zKey = "";
    private int instl;
    private String token = "";
    private String sdkVer = "";
    private int openRtb;
    private int materialType;
    private String idVal = "";
    private String bidName = "";
    private String impressionId = "";
    private long timestamp;

    /**
     * No null check: passing null replaces the "" default, and Gson by default leaves null fields
     * out of the JSON.
     */
    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }

    public BidRequest setBidName(String bidName) {
        this.bidName = bidName;
        return this;
    }

    public BidRequest setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BidRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
