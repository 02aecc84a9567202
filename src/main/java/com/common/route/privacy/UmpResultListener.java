/*
 * Single-method listener with an int result code and a message.
 */
package com.common.route.privacy;

public interface UmpResultListener {

    void onResult(int resultCode, String msg);
}
