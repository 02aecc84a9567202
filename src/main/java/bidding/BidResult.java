/*
 * Holds one bid response and exposes it only through getters. Nothing here assigns the fields, so
 * values come from reflective filling such as JSON deserialization; keys absent from the response
 * keep the defaults, "" for text and 0 for price.
 */
package bidding;

/**
 * 服务端竞价结果：adm 为广告素材（VAST、原生 JSON 或 SDK 的 bid payload），nurl/lurl/burl 为胜出、失败、计费通知地址
 */
public class BidResult {
    private String bidId = "";
    private double price;
    private String adm = "";
    private String payLoad = "";
    private String nurl = "";
    private String lurl = "";
    private String burl = "";

    public String getBidId() {
        return bidId;
    }

    public double getPrice() {
        return price;
    }

    public String getAdm() {
        return adm;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }
}
