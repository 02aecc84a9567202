package com.android.volley;

/**
 * Watches the requests that VolleySingleton's queue sends. The uuid names one request across its
 * start and end calls; durations are in milliseconds.
 */
public interface RequestIntercepter {

    /**
     * Asked before every request while an intercepter is registered; false fails the request with
     * NoConnectionError before any start or end call.
     */
    boolean isNetworkReachable();

    /**
     * Whether the start and end of a request to this url are reported.
     */
    boolean isRequestOnIntercept(String url);

    void networkOnStart(String url, String uuid);

    void networkOnSuccess(String url, String uuid, int durationMs);

    void networkOnFail(String url, String errorMsg, String uuid, int durationMs);

    void networkOnTimeoutFail(String url, String errorMsg, String uuid, int durationMs);

    /**
     * statusCode is the HTTP status as decimal text, for example "404".
     */
    void networkOnCodeFail(String url, String statusCode, String errorMsg, String uuid, int durationMs);
}
