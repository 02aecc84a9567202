/*
 * Finds the placement id to report for a MAX fill by asking VirIdsFinder for the child placement
 * configured under the parent placement. It can also look up a child entry by its own id. The
 * lazily created singleton keeps no state.
 */
package ads;

import gson.config.bean.local.VirIds;
import config.AdConfig2;

/**
 * MAX 聚合填充的子平台：按广告网络名找到配置里的子平台广告位
 */
public class MaxBiddingManager {
    private static volatile MaxBiddingManager instance;

    /**
     * Double-checked locking on the volatile field, so only one instance is created even under
     * concurrent first calls.
     */
    public static MaxBiddingManager getInstance() {
        if (instance == null) {
            synchronized (MaxBiddingManager.class) {
                if (instance == null) {
                    instance = new MaxBiddingManager();
                }
            }
        }
        return instance;
    }

    /** The configured child placement of the network that filled, else the network's own placement. */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdConfig2 adzConfig, String parentId) {
        // The network name is matched ignoring case, so "Abc" and "abc" find the same child entry.
        VirIds virIds = VirIdsFinder.findByNetwork(adzConfig, parentId, networkName);
        return virIds != null ? virIds.virId : networkPlacement;
    }

    public VirIds getMaxVirIdsByUnitid(String childPlacementId, String parentId) {
        // Searches every config AdRequestManager holds and returns null for an empty child id.
        return VirIdsFinder.findByVirId(childPlacementId, parentId);
    }
}
