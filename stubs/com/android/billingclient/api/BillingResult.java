package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingResult (the billing service is not rebuilt here). The
 * app calls some members by their shrunk names (AYIi = response code, ql() = builder), which this
 * stand-in carries beside the plain ones.
 */
public class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public static Builder ql() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int AYIi() {
        return responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }

    public static class Builder {
        private int responseCode;
        private String debugMessage = "";

        public Builder ql(int code) {
            responseCode = code;
            return this;
        }

        public Builder setResponseCode(int code) {
            return ql(code);
        }

        public Builder setDebugMessage(String message) {
            debugMessage = message;
            return this;
        }

        public BillingResult jAwr() {
            BillingResult r = new BillingResult();
            r.responseCode = responseCode;
            r.debugMessage = debugMessage;
            return r;
        }

        public BillingResult build() {
            return jAwr();
        }
    }

    static BillingResult of(int code, String message) {
        return ql().ql(code).setDebugMessage(message).jAwr();
    }
}
