package com.common.common.announcement.net;

/**
 * Reply of the announcement server: a code ("0000" = ok) and a message.
 */
public class NetResultBean {
    /**
     * A string, so "0000" must be compared as text. For example, Integer parsing would turn it
     * into 0. It may be null.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
