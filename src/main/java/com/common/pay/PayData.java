package com.common.pay;

/**
 * One row of the local order store (table PayInfo, see PaySqliteHelper). status: 0 open, 1 done,
 * 2 failed; serverStatus: 0 not confirmed, 1 confirmed, 2 failed, 3 being verified.
 */
public class PayData {
    public String orderNum;
    public String pltOrderNum;
    public String productId;
    public float productPrice;
    public String productDesc;
    public int status;
    public int serverStatus;
    public String createTime;
    /**
     * Empty rather than null, so these three never print or store as null unless set to null.
     */
    public String statusMsg = "";
    /**
     * One item unless set.
     */
    public int quantity = 1;
    public String orderSign = "";
    public String receiptId = "";

    @Override
    public String toString() {
        return "PayData{orderNum='" + orderNum + "', pltOrderNum='" + pltOrderNum + "', productId='" + productId
                + "', productPrice=" + productPrice + ", productDesc='" + productDesc + "', status=" + status
                + ", serverStatus=" + serverStatus + ", createTime='" + createTime + "', statusMsg='" + statusMsg
                + "', quantity=" + quantity + ", orderSign='" + orderSign + "', receiptId='" + receiptId + "'}";
    }
}
