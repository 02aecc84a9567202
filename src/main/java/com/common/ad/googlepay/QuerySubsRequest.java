/*
 * Request body assembled with setters alone and no getters, so its content is read only through
 * the private fields and their names. Each QueryItem pairs one subscription id with its purchase
 * token, and spList carries those items next to the app, device and install fields.
 */
package com.common.ad.googlepay;

import com.google.gson.Gson;

import java.util.List;

/**
 * Request of /PayServer/publish/querySubStatus.do: the app's and device's fields and the
 * subscriptions (product id and purchase token) whose state is asked.
 */
public class QuerySubsRequest {
    private String pkg;
    /**
     * Stored as the caller's list reference, so later changes to that list show up in the request;
     * a null list stays null.
     */
    private List<QueryItem> spList;
    private String dbtId;
    private String gameId;
    private String appVer;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String instVer;

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    public static class QueryItem {
        private String subscriptionId;
        private String purchaseToken;

        public void setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        /**
         * Gson writes the item's private fields by reflection, so renaming subscriptionId or
         * purchaseToken changes the JSON keys. With Gson's default settings, a field left null is
         * omitted: an item with no token set becomes just {"subscriptionId":"..."}.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
