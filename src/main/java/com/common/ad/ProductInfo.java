/*
 * Mutable holder for one product's store listing, filled field by field through setters. Only sku
 * can be read back in code; title, description, price and the three price-country values have
 * setters and no getters, so they leave the object only as serialized field data.
 */
package com.common.ad;

/**
 * A product's Google price as GooglePayHelper.queryProductDetails returns it; the game reads it as
 * JSON (GooglePayManager.getProductInfoJson).
 */
public class ProductInfo {
    private String sku;
    private String title;
    private String description;
    private String price;
    /**
     * The three price-country values are set independently; nothing here checks that they agree
     * with each other or with price.
     */
    private String priceCountryCode;
    private String priceCountryApiCode;
    private String priceCountryApiType;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCountryCode(String priceCountryCode) {
        this.priceCountryCode = priceCountryCode;
    }

    public void setPriceCountryApiCode(String priceCountryApiCode) {
        this.priceCountryApiCode = priceCountryApiCode;
    }

    public void setPriceCountryApiType(String priceCountryApiType) {
        this.priceCountryApiType = priceCountryApiType;
    }
}
