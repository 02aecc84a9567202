/*
 * Serializable description of one ad slot: its type and code, the platforms it distributes to and
 * the bidding platform entries; both lists stay null until filled.
 */
package config;

import java.io.Serializable;
import java.util.List;

/**
 * 广告位配置
 */
public class AdConfig2 implements Serializable {
    public String adzId = "";
    public int adzType;
    public String adzCode = "";
    public int adzUnionType;
    public List<AdPlatConfig> adPlatDistribConfigs;
    public List<BidPlatformConfig> bidPlatVirIds;

    public AdConfig2() {
    }

    public AdConfig2(int adzType, String adzCode) {
        this.adzType = adzType;
        this.adzCode = adzCode;
    }
}
