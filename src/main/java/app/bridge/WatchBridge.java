/*
 * Singleton that routes watch messaging, file transfer, progress queries and connection setup to a
 * WatchProvider, which is resolved once in the private constructor. Unlike the bridges that
 * silently do nothing, each callback-taking method here still answers its callback once with 0
 * when the provider is missing. A null callback is tolerated in that case. The progress query
 * returns 0L without a provider.
 */
package app.bridge;

import app.core.ServiceManager;
import com.common.route.watch.WatchProvider;
import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;

public class WatchBridge {
    /**
     * volatile, so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile WatchBridge instance;
    /**
     * An instance field, unlike the static field in FeedNativeBridge; it is set only by the
     * constructor and never reassigned.
     */
    private WatchProvider provider;

     private WatchBridge() {
         provider = ServiceManager.getInstance().getSingleProvider(WatchProvider.class);
     }

    public static WatchBridge getInstance() {
        if (instance == null) {
            synchronized (WatchBridge.class) {
                if (instance == null) {
                    instance = new WatchBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Without a provider, onConnect receives 0, so the callback fires even though nothing is
     * listening for watch data.
     */
    public void receiveMessageFromWatch(ReceiveDataFromWatchCallBack cb) {
        if (provider == null){
            if (cb != null) {
                cb.onConnect(0);
            }
            return;
        }
        provider.receiveMessageFromWatch(cb);
    }

    public void sendFileToWatch(String filePath, SendDataToWatchCallback cb) {
        if (provider == null) {
            if (cb != null) {
                cb.onSendResult(0);
            }
            return;
        }
        provider.sendFileToWatch(filePath, cb);
    }

    /**
     * Without a provider the cancel is reported through onCancelResult with 0 instead of being
     * ignored.
     */
    public void cancelFileToWatch(String logPath, CancelFileTransferCallback cb) {
        if (provider == null) {
            if (cb != null) {
                cb.onCancelResult(0);
            }
            return;
        }
        provider.cancelFileToWatch(logPath, cb);
    }
    public void sendMessageToWatch(String command, SendDataToWatchCallback cb) {
        if (provider == null) {
            if (cb != null) {
                cb.onSendResult(0);
            }
            return;
        }
        provider.sendMessageToWatch(command, cb);
    }

    /**
     * The no-provider result 0L cannot be told apart from a provider that reports 0 for this path.
     */
    public long querySendFileProgress(String filePath) {
        if (provider == null) {
            return 0L;
        }
        return provider.querySendFileToWatchProgress(filePath);
    }

    /**
     * Without a provider the callback still fires, via onConnected with 0, so a caller waiting on
     * connection setup gets an answer.
     */
    public void initWatchConnect(InitWatchConnectCallback cb) {
        if (provider == null) {
            if (cb != null) {
                cb.onConnected(0);
            }
            return;
        }
        provider.initWatchConnect(cb);
    }
}
