package gson.config.bean.local;

import java.io.Serializable;

/**
 * 聚合平台（AdMob/Max/IronSource）下子平台的虚拟广告位
 */
public class VirIds implements Serializable {
    public int platformId;
    // 子平台名称，与聚合 SDK 回报的广告网络名一致
    public String adzPlat = "";
    public String virId = "";
    public int bidding;

    public int getPlatformId() {
        return platformId;
    }

    public String getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }

    public int getBidding() {
        return bidding;
    }
}
