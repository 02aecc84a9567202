/*
 * Looks up child placement entries (VirIds) under aggregator placements of the ad configs, for the
 * IronSource and MAX bidding helpers. A platform config counts as the parent only if it has a
 * child list and its adIdVals contains the non-empty parentId. findByNetwork matches a child's
 * adzPlat to the network name ignoring case within one config. findByVirId matches virId exactly
 * across all configs. Both return the first match in config order, or null.
 */
package ads;

import android.text.TextUtils;

import config.AdConfig2;
import config.AdPlatConfig;
import gson.config.bean.local.VirIds;
import request.AdRequestManager;

/**
 * 在广告位配置里找聚合平台（其 adIdVals 含 parentId）下的子平台广告位
 */
class VirIdsFinder {

    /**
     * A null or empty parentId never matches, so with no parent both lookups always return null.
     */
    private static boolean isParent(AdPlatConfig platConfig, String parentId) {
        return platConfig.admobPlatVirIds != null && !TextUtils.isEmpty(parentId)
                && platConfig.adIdVals != null && platConfig.adIdVals.contains(parentId);
    }

    static VirIds findByNetwork(AdConfig2 adzConfig, String parentId, String network) {
        // A null config, a null distribution list or an empty network name ends the search at once
        // with null.
        if (adzConfig == null || adzConfig.adPlatDistribConfigs == null || TextUtils.isEmpty(network)) {
            return null;
        }
        for (AdPlatConfig platConfig : adzConfig.adPlatDistribConfigs) {
            if (isParent(platConfig, parentId)) {
                for (VirIds virIds : platConfig.admobPlatVirIds) {
                    // equalsIgnoreCase is called on network, which is non-empty here, so a null
                    // adzPlat yields false instead of throwing.
                    if (network.equalsIgnoreCase(virIds.adzPlat)) {
                        return virIds;
                    }
                }
            }
        }
        return null;
    }

    static VirIds findByVirId(String childPlacementId, String parentId) {
        if (TextUtils.isEmpty(childPlacementId)) {
            return null;
        }
        // Walks every config AdRequestManager returns; a config without distribution entries is
        // skipped.
        for (AdConfig2 config : AdRequestManager.getInstance().getAllConfigs()) {
            if (config.adPlatDistribConfigs == null) {
                continue;
            }
            for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
                if (isParent(platConfig, parentId)) {
                    for (VirIds virIds : platConfig.admobPlatVirIds) {
                        // Exact, case-sensitive match; because it is called on the non-empty id, a
                        // null virId does not throw.
                        if (childPlacementId.equals(virIds.virId)) {
                            return virIds;
                        }
                    }
                }
            }
        }
        return null;
    }
}
