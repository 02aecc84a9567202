/*
 * Callback that hands a list of ProductInfo results to a listener.
 */
package app.billing;

import com.common.ad.ProductInfo;

import java.util.List;

public interface ProductInfoCallback {
    public void onProductInfo(final List<ProductInfo> productInfos);
}
