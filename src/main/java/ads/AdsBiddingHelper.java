/*
 * Finds the placement id to report for an IronSource fill by asking VirIdsFinder for the child
 * placement configured under the parent placement. It can also look up a child entry by its own
 * id. The lazily created singleton holds no state of its own.
 */
package ads;

import gson.config.bean.local.VirIds;
import config.AdConfig2;

/**
 * IronSource 聚合填充的子平台：按广告网络名找到配置里的子平台广告位
 */
public class AdsBiddingHelper {
    private static volatile AdsBiddingHelper instance;

    /**
     * Double-checked locking: the volatile field makes sure any thread that sees a non-null
     * instance sees it fully built.
     */
    public static AdsBiddingHelper getInstance() {
        if (instance == null) {
            synchronized (AdsBiddingHelper.class) {
                if (instance == null) {
                    instance = new AdsBiddingHelper();
                }
            }
        }
        return instance;
    }

    /** The configured child placement of the network that filled, else the network's own instance id. */
    public String getIrsBiddingReportPid(String adNetwork, String instanceId, AdConfig2 adzConfig, String parentId) {
        VirIds virIds = VirIdsFinder.findByNetwork(adzConfig, parentId, adNetwork);
        // Example: a network with no matching child entry under parentId reports instanceId
        // unchanged.
        return virIds != null ? virIds.virId : instanceId;
    }

    public VirIds getIrsVirIdsByUnitid(String childPlacementId, String parentId) {
        // The search covers every config AdRequestManager holds, not just one; an empty child id
        // gives null.
        return VirIdsFinder.findByVirId(childPlacementId, parentId);
    }
}
