/*
 * Holds one catalogue product, read only through its getters. The text fields start as empty
 * strings, so a product without them gives empty text rather than null, while type and price start
 * at 0.
 */
package com.common.pay;

/**
 * One product of the pay catalogue asset payConfig.json (see PayConfigUtil).
 */
public class PayItem {
    private String sku = "";
    private String productName = "";
    private String productDesc = "";
    private int type;
    private float price;

    public String getSku() {
        return sku;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getType() {
        return type;
    }

    public float getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "PayItem{sku='" + sku + "', productName='" + productName + "', productDesc='" + productDesc
                + "', type=" + type + ", price=" + price + "}";
    }
}
