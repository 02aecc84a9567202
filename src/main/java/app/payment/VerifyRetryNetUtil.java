/*
 * Retries a payment verification request sent through NetUtil.postRequest, treating network
 * failures differently from failures the server reports. Only NET_ERR failures are retried, 6
 * seconds apart. With no network, a dialog is shown and retries continue while delayTimes is above
 * 0; with a network, retries continue only while delayTimes is above 7. Once retries run out,
 * PayCallback.onStart is called, while any other error code goes to onFailure at once. The
 * callback is stored in a field so VerifyRetryHandler can hand it to each retry, which means the
 * callback from the most recent postWithRetry call receives later results.
 */
package app.payment;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.common.R;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.DialogHelper;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class VerifyRetryNetUtil {

  private static final VerifyRetryNetUtil INSTANCE = new VerifyRetryNetUtil();
  private VerifyRetryHandler handler;
  /**
   * Each postWithRetry overwrites this field, and queued retries read it when they fire, not when
   * they were scheduled.
   */
  private PayCallback<NetResultBean> callback;

  // 1. 私有化构造器
  private VerifyRetryNetUtil() {
  }

  // 2. 获得对外唯一实例
  public static VerifyRetryNetUtil getInstance() {
    return INSTANCE;
  }

  public void postWithRetry(final Object requestBean, final String requestBaseUrl,
      final String requestAction, final Type type, final int delayTimes,
      PayCallback<NetResultBean> payCallback) {

    if (handler == null) {
      // Created on the first calling thread, which must have a Looper.
      handler = new VerifyRetryHandler(INSTANCE);
    }

    NetLogger.logDebug(NetUtil.logTag,
        "COMVerifyRetryNetUtil---postDelay---baseUrl:" + requestBaseUrl + ",action:"
            + requestAction
            + ",delayTimes:" + delayTimes);

    callback = payCallback;

    // Local copy for this attempt's listener, so this attempt reports to the callback it was given
    // even if the field changes meanwhile.
    final PayCallback<NetResultBean> payCallback1 = payCallback;
    NetUtil.postRequest(requestBean, requestBaseUrl, requestAction, type,
        new NetCallback<NetResultBean>() {
          @Override
          public void onSuccess(NetResultBean t) {

            NetLogger.logDebug(NetUtil.logTag,
                "COMVerifyRetryNetUtil---postDelay---success---baseUrl:" + requestBaseUrl
                    + ",action:"
                    + requestAction + ",delayTimes:" + delayTimes);
            if (payCallback1 != null) {
              payCallback1.onSuccess(t);
            }
          }

          @Override
          public void onFailed(String code, String msg) {

            NetLogger.logDebug(NetUtil.logTag,
                "COMVerifyRetryNetUtil---postDelay---onFailed---baseUrl:" + requestBaseUrl
                    + ",action:"
                    + requestAction
                    + ",delayTimes:" + delayTimes + ",code:" + code + ",errorMsg:" + msg);

            // Only transport failures (NET_ERR from NetUtil's error listener) are retried; a
            // decoded reply with a bad code is final.
            if (ErrorCode.NET_ERR.code.equals(code)) {
              // An empty network type is taken to mean there is no connection.
              if (NetworkUtils.getNetworkType(UserApp.curApp()).equals("")) {

                // The dialog is shown on every failed attempt while offline, over the current top
                // activity.
                DialogHelper.getInstance().showMessage(UserAppHelper.getTopActivity(),
                    UserApp.curApp().getString(R.string.base_pay_network_error), true);
                // Example, offline with delayTimes 3: retries run with counts 2, 1 and 0, and the
                // attempt at 0 calls onStart.
                if (delayTimes > 0) {
                  Message message = Message.obtain();
                  message.what = 2748;
                  message.obj = type;
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("bean", (Serializable) requestBean);
                  bundle.putString("baseUrl", requestBaseUrl);
                  bundle.putString("action", requestAction);
                  bundle.putInt("delayTimes", delayTimes - 1);
                  message.setData(bundle);
                  handler.sendMessageDelayed(message, 6 * 1000);
                } else {
                  if (payCallback1 != null) {
                    // Running out of retries is reported through onStart, not onFailure.
                    payCallback1.onStart();
                  }
                }
              } else {
                // With a connection only counts above 7 retry: starting at 10 gives retries at 9,
                // 8 and 7, and the attempt at 7 calls onStart; a start of 7 or less never retries.
                if (delayTimes > 7) {
                  Message message = Message.obtain();
                  message.what = 2748;
                  message.obj = type;
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("bean", (Serializable) requestBean);
                  bundle.putString("baseUrl", requestBaseUrl);
                  bundle.putString("action", requestAction);
                  bundle.putInt("delayTimes", delayTimes - 1);
                  message.setData(bundle);
                  handler.sendMessageDelayed(message, 6 * 1000);
                } else {
                  if (payCallback1 != null) {
                    payCallback1.onStart();
                  }
                }
              }
            } else {
              if (payCallback1 != null) {
                // Any other code, such as a server code other than "0000" or SERVER_ERR, goes
                // straight to onFailure.
                payCallback1.onFailure(code, msg);
              }
            }
          }
        });
  }

  private static class VerifyRetryHandler extends Handler {

    private WeakReference<VerifyRetryNetUtil> ref;

    public VerifyRetryHandler(VerifyRetryNetUtil retryNetUtil) {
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

        VerifyRetryNetUtil retryNetUtil = ref.get();
        if (retryNetUtil == null) {
          NetLogger.logDebug(NetUtil.logTag, "COMVerifyRetryNetUtil---instance is null");
          return;
        }

        // The retry uses the callback stored in the field at the time it fires.
        retryNetUtil.postWithRetry(bean, baseUrl, action, type, delayTimes, retryNetUtil.callback);
      }
    }
  }
}
