/*
 * Retries a NetUtil.postRequest every 60 seconds after a failure, for up to delayTimes further
 * attempts. When an attempt fails with attempts left, the bean, URL parts and remaining count are
 * packed into a Message. RetryHandler reposts that message through postWithRetry after the delay.
 * The caller's callback belongs to the first attempt only: it runs on that attempt's success, or
 * on its failure when delayTimes is 0. Retried attempts run with a null callback.
 */
package app.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.pay.NetResultBean;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class RetryNetUtil {

  private static final RetryNetUtil INSTANCE = new RetryNetUtil();
  /**
   * Created lazily on the first post; a Handler built without a Looper binds to the calling
   * thread's Looper, so that first call must come from a thread that has one.
   */
  private RetryHandler handler;

  // 1. 私有化构造器
  private RetryNetUtil() {
  }

  // 2. 获得对外唯一实例
  public static RetryNetUtil getInstance() {
    return INSTANCE;
  }

  public <T extends NetResultBean> void postWithRetry(final Object requestBean,
      final String requestBaseUrl, final String requestAction, final Type type, final int delayTimes,
      final NetCallback<T> callback) {

    NetLogger.logDebug(NetUtil.logTag, "COMRetryNetUtil---handler:" + handler);

    if (handler == null) {
      handler = new RetryHandler(INSTANCE);
    }

    NetLogger.logDebug(NetUtil.logTag,
        "COMRetryNetUtil---postDelay---baseUrl:" + requestBaseUrl + ",action:" + requestAction
            + ",delayTimes:" + delayTimes);

    NetUtil.postRequest(requestBean, requestBaseUrl, requestAction, type, new NetCallback<T>() {
      @Override
      public void onSuccess(T t) {

        NetLogger.logDebug(NetUtil.logTag,
            "COMRetryNetUtil---postDelay---success---baseUrl:" + requestBaseUrl + ",action:"
                + requestAction
                + ",delayTimes:" + delayTimes);
        if (callback != null) {
          callback.onSuccess(t);
        }
      }

      @Override
      public void onFailed(String code, String msg) {
        NetLogger.logDebug(NetUtil.logTag,
            "COMRetryNetUtil---postDelay---onFailed---code:" + code + ",errorMsg:" + msg
                + ",delayTimes:"
                + delayTimes);

        // Example: delayTimes 2 gives the first try plus up to two retries 60 s apart, with the
        // count going 2, 1, 0.
        if (delayTimes > 0) {
          Message message = Message.obtain();
          // 2748 is the message code RetryHandler checks for.
          message.what = 2748;
          message.obj = type;
          Bundle bundle = new Bundle();
          // The bean must be Serializable, or this cast throws inside the failure callback.
          bundle.putSerializable("bean", (Serializable) requestBean);
          bundle.putString("baseUrl", requestBaseUrl);
          bundle.putString("action", requestAction);
          bundle.putInt("delayTimes", delayTimes - 1);
          message.setData(bundle);
          handler.sendMessageDelayed(message, 60 * 1000);

        } else {
          if (callback != null) {
            callback.onFailed(code, msg);
          }
        }
      }
    });
  }

  private static class RetryHandler extends Handler {

    /**
     * Weak reference to the singleton; since INSTANCE sits in a static final field, it stays
     * reachable while the class is loaded.
     */
    private WeakReference<RetryNetUtil> ref;

    public RetryHandler(RetryNetUtil retryNetUtil) {
      ref = new WeakReference<>(retryNetUtil);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 2748) {
        Type type = (Type) msg.obj;
        Bundle bundle = msg.getData();
        Serializable bean = bundle.getSerializable("bean");
        String baseUrl = bundle.getString("baseUrl");
        String action = bundle.getString("action");
        int delayTimes = bundle.getInt("delayTimes");

        RetryNetUtil retryNetUtil = ref.get();
        if (retryNetUtil == null) {
          NetLogger.logDebug("COM-Net", "COMRetryNetUtil---instance is null");
          return;
        }

        // Reposts with the decremented count and no callback, so the outcome of a retry only
        // appears in the logs.
        retryNetUtil.postWithRetry(bean, baseUrl, action, type, delayTimes, null);
      }
    }
  }
}
