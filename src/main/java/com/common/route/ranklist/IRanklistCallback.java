package com.common.route.ranklist;

/**
 * Result of a rank list call: code 1 with the server's reply, or 0 with the reason it failed.
 */
public interface IRanklistCallback {
    void onResult(int code, String result);
}
