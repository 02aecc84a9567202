/*
 * PlatformBase contract for talking to a watch: connect, receive messages, send files or commands,
 * cancel a file transfer and poll a file's send progress. Each asynchronous call reports an int
 * code or state through its own callback interface, while progress is returned directly as a long.
 */
package com.common.route.watch;

import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;
import provider.PlatformBase;

public interface WatchProvider extends PlatformBase {
    void receiveMessageFromWatch(ReceiveDataFromWatchCallBack callback);

    void sendFileToWatch(String filePath, SendDataToWatchCallback callback);

    void cancelFileToWatch(String filePath, CancelFileTransferCallback callback);

    void sendMessageToWatch(String command, SendDataToWatchCallback callback);

    long querySendFileToWatchProgress(String filePath);

    void initWatchConnect(InitWatchConnectCallback callback);
}
