/*
 * Receives the int connection state once the watch connection is initialised.
 */
package com.common.route.watch.callback;

public interface InitWatchConnectCallback {
    void onConnected(int state);
}
