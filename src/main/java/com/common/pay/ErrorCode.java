package com.common.pay;

/**
 * Failures of a pay-server request that never got a reply the client could read.
 */
public enum ErrorCode {
    /**
     * Codes are strings, like the code in NetResultBean, so local and server failures compare the
     * same way.
     */
    SERVER_ERR("-1", "server error"),
    NET_ERR("-2", "network error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
