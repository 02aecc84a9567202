/*
 * Implements PayProvider by handing each call, with its arguments unchanged, to the PayManager
 * singleton. The class keeps no state, so purchase results and errors come from PayManager's own
 * handling.
 */
package app.pay;

import com.common.ad.PayManager;
import com.common.route.pay.PayProvider;

/**
 * @Describe 支付
 */
public class PayProviderImpl implements PayProvider {

    @Override
    public void pay(String productId, String bizInfo) {
        PayManager.getInstance().pay(productId, bizInfo);
    }

    @Override
    public void restorePurchases() {
        PayManager.getInstance().restorePurchases();
    }

    /**
     * Returns PayManager's string as it is, without checking or converting it; getProductInfo
     * below does the same.
     */
    @Override
    public String restoreProduct(String productId) {
        return PayManager.getInstance().restoreProduct(productId);
    }

    @Override
    public void getSubscriptionResult(String productId) {
        PayManager.getInstance().getSubscriptionResult(productId);
    }

    @Override
    public void loadProductInfo(String skus) {
        PayManager.getInstance().loadProductInfo(skus);
    }

    @Override
    public String getProductInfo(String productId) {
        return PayManager.getInstance().getProductInfo(productId);
    }

    @Override
    public void queryRefundProduct() {
        PayManager.getInstance().queryRefundProduct();
    }

    @Override
    public void submitRefundFinish(String orderNo) {
        PayManager.getInstance().submitRefundFinish(orderNo);
    }
}
