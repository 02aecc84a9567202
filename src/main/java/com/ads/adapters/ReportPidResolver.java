/*
 * A stateless static lookup that picks the ad unit id used to report the price of a MAX-filled ad.
 */
package com.ads.adapters;

import com.applovin.mediation.MaxAd;

import ads.MaxBiddingManager;
import config.AdConfig2;

/**
 * MAX 填充的广告用于价格上报的广告位：竞价时为配置里的子平台广告位，瀑布流时为 MAX 广告位本身
 */
public class ReportPidResolver {

    public static String getReportPid(MaxAd ad, AdConfig2 adzConfig, boolean isBidding) {
        if (!isBidding) {
            return ad.getAdUnitId();
        }
        // Network name, placement, config and MAX unit id go to MaxBiddingManager, whose result is
        // returned as is.
        return MaxBiddingManager.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId());
    }
}
