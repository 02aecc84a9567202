package com.common.account.bean;

/**
 * A reply of the login server: code "0" is success, "-99" an expired token.
 */
public class LoginResultBean {
    private String code;
    private String msg;
    private LoginDateBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginDateBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // data prints through LoginDateBean.toString, which leaves out the token.
        return "LoginResultBean{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
