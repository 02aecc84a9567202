/*
 * Mutable record of one order with setters and getters; its string fields start empty rather than
 * null, quantity starts at 1, and toString prints every field, the purchase token included.
 */
package com.common.ad;

/**
 * One Google order as GooglePayManager keeps it (preference google_pay_cache): its product and
 * type (1 consumable, 2 non-consumable, 3 subscription), order numbers, purchase token and state
 * (GoogleMachineEnum code).
 */
public class DBTGoogleBean {
    /**
     * Holds a GoogleMachineEnum code; the default 0 is INIT, and a stored 2 (SERVER_SUCCESS)
     * compares as at least 1 (PAY_SUCCESS), so it counts as paid.
     */
    private int stateMachine;
    /**
     * The default 0 is none of the three product types until setType is called.
     */
    private int type;
    private String proId;
    private float price;
    private String productName = "";
    /**
     * PayManager hands this number to the game as the order id when a product is already owned.
     */
    private String dbtOrderNo = "";
    private String platOrderNo = "";
    /**
     * Starts at 1, so an order never given a quantity counts as one unit.
     */
    private int quantity = 1;
    private String googleToken = "";
    private String version = "";

    public int getStateMachine() {
        return stateMachine;
    }

    public void setStateMachine(int stateMachine) {
        this.stateMachine = stateMachine;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDbtOrderNo() {
        return dbtOrderNo;
    }

    public void setDbtOrderNo(String dbtOrderNo) {
        this.dbtOrderNo = dbtOrderNo;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DBTGoogleBean{stateMachine=" + stateMachine + ", type=" + type + ", proId='" + proId + "', price=" + price
                + ", productName='" + productName + "', dbtOrderNo='" + dbtOrderNo + "', platOrderNo='" + platOrderNo
                + "', quantity=" + quantity + ", googleToken='" + googleToken + "', version='" + version + "'}";
    }
}
