/*
 * Reply type that keeps the status fields inherited from NetResultBean and adds one Status per
 * subscription that was asked about. getSpList gives callers a list that is never null, and each
 * Status exposes read-only state, with orderId as its only writable field.
 */
package com.common.ad.googlepay;

import com.common.pay.NetResultBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /PayServer/publish/querySubStatus.do: the state of each asked subscription.
 */
public class QuerySubsResponse extends NetResultBean {
    private List<Status> spList;

    public List<Status> getSpList() {
        // When spList is absent, each call returns a new empty list, so anything a caller adds to
        // it is not kept in the response.
        return spList == null ? new ArrayList<Status>() : spList;
    }

    @Override
    public String toString() {
        // Gson includes superclass fields, so the output has NetResultBean's fields as well as
        // spList.
        return new Gson().toJson(this);
    }

    /**
     * isExpired: 0 active, 1 expired; insertStatus 1: the server has not stored the purchase yet;
     * expiryTimeStr: "yyyy-MM-dd HH:mm:ss".
     */
    public static class Status {
        private String subscriptionId;
        private String purchaseToken;
        private String orderId;
        private int paymentState;
        /**
         * Int fields default to 0 when never set, so a status that lacks isExpired reads as
         * active, and one without insertStatus does not count as unstored (1).
         */
        private int isExpired;
        private int insertStatus;
        /**
         * Starts as an empty string, so a status whose expiry is never assigned returns "" rather
         * than null.
         */
        private String expiryTimeStr = "";

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getOrderId() {
            return orderId;
        }

        /**
         * The only setter, which lets a caller replace the order id on a status it already holds.
         */
        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getPaymentState() {
            return paymentState;
        }

        public int getIsExpired() {
            return isExpired;
        }

        public int getInsertStatus() {
            return insertStatus;
        }

        public String getExpiryTimeStr() {
            return expiryTimeStr;
        }
    }
}
