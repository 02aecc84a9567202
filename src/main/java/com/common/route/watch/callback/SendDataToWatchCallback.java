/*
 * Receives the int result code of sending a file or a message to a watch.
 */
package com.common.route.watch.callback;

public interface SendDataToWatchCallback {
    void onSendResult(int code);
}
