/*
 * Receives an int connection state while listening for data from a watch.
 */
package com.common.route.watch.callback;

public interface ReceiveDataFromWatchCallBack {
    void onConnect(int state);
}
