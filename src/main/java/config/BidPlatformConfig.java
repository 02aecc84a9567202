/*
 * One entry of AdConfig2.bidPlatVirIds; adIdVals starts empty, not null.
 */
package config;

import java.io.Serializable;

/**
 * 竞价平台的配置
 */
public class BidPlatformConfig implements Serializable {
    public int platformId;
    public String adIdVals = "";
}
