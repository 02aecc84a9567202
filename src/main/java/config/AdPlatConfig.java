/*
 * Serializable settings for one platform of a slot; AdController picks the adapter class by platId
 * and passes the whole object to that adapter's constructor.
 */
package config;

import java.io.Serializable;
import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * 广告位下一个平台的配置
 */
public class AdPlatConfig implements Serializable {
    public int platId;
    public String adIdVals = "";
    // 上游（DSP）平台类型
    public int platType;
    // 平台价格中归应用的百分比
    public double sharePercent;
    public double percent = 1;
    public int priority;
    public int groupId;
    public double floorPrice;
    public List<VirIds> admobPlatVirIds;
}
