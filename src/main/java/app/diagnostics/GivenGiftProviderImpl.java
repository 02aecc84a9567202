/*
 * Two server paths for gifts from friends. getQryGivenGift queries the pay server's fix orders,
 * passing the top activity as context, and hands their list (one string map per order) to the
 * game's callback. upSendGivenGiftResult takes the game's JSON report on one handed-out order and
 * sends it to the server as a resend result. Both paths also feed GivenGiftStatistics, and both
 * only log when the server call fails.
 */
package app.diagnostics;

import com.common.common.UserAppHelper;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.gift.GivenGiftStatistics;
import app.payment.GameIdProvider;
import app.payment.NetCallback;
import app.payment.NetLogger;

/**
 * @Describe 好友赠送礼物: the gifts friends bought for this user are the orders the pay server
 * still owes the user (fix orders); the game reports each gift it handed out, which the server
 * records as re-sent.
 */
public class GivenGiftProviderImpl implements GivenGiftProvider {
    private static final String TAG = "PayModule-GivenGift";

    /**
     * json: {"orderNo": ..., "result": "1" handed out / "0" not, "msg": ...}; result defaults to
     * "1".
     */
    @Override
    public void upSendGivenGiftResult(String json) {
        String orderNo;
        String result;
        String msg;
        // A JSON text that does not parse ends the call here with a warning, so neither the server
        // nor the statistics hear of it. Missing keys do not fail: optString gives "" for orderNo
        // and msg.
        try {
            JSONObject object = new JSONObject(json);
            orderNo = object.optString("orderNo");
            result = object.optString("result", "1");
            msg = object.optString("msg");
        } catch (Exception e) {
            NetLogger.logWarn(TAG, "upSendGivenGiftResult---bad json:" + json);
            return;
        }
        GameIdProvider.upResendResult(orderNo, result, msg, new NetCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean bean) {
                NetLogger.logDebug(TAG, "upResendResult success");
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                NetLogger.logWarn(TAG, "upResendResult failed---code:" + code + ",msg:" + errorMsg);
            }
        });
        // Runs right after upResendResult is called, without waiting for its callback, so the gift
        // is counted even when the server later reports a failure.
        GivenGiftStatistics.sendGiftResult(orderNo);
    }

    @Override
    public void getQryGivenGift(final GetGivenGiftCallback callback) {
        GameIdProvider.queryFixOrder(UserAppHelper.getTopActivity(), new NetCallback<PayQryFixOrderOut>() {
            @Override
            public void onSuccess(PayQryFixOrderOut out) {
                List<Map<String, String>> gifts = out.getOrderList();
                GivenGiftStatistics.queryGivenGifts(gifts);
                if (callback != null) {
                    callback.onGivenGiftCallback(gifts);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                NetLogger.logWarn(TAG, "queryFixOrder failed---code:" + code + ",msg:" + msg);
                // On failure the callback still gets a list, an empty one, so the game cannot tell
                // a failed query from having no gifts. Statistics are only fed on success.
                if (callback != null) {
                    callback.onGivenGiftCallback(new ArrayList<Map<String, String>>());
                }
            }
        });
    }
}
