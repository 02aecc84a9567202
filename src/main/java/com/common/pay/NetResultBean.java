package com.common.pay;

import java.io.Serializable;

/**
 * Common part of every pay-server reply: a result code and its message.
 */
public class NetResultBean implements Serializable {
    /**
     * No setters. Both values come from the parsed reply and are null when it lacks them.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "NetResultBean{code='" + code + "', msg='" + msg + "'}";
    }
}
