/*
 * Read-only holder with getters only. accountInfo lists the bound accounts and stays null when
 * never filled; toString leaves out the token but prints the nested account and profile strings.
 */
package com.common.account.bean;

import java.util.List;

/**
 * The logged-in user: id, token, the accounts bound to it and its profile.
 */
public class LoginDateBean {
    private String userId;
    private String token;
    private List<LoginAccountInfo> accountInfo;
    private LoginUserInfo userInfo;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return "LoginDateBean{userId='" + userId + "', accountInfo=" + accountInfo + ", userInfo=" + userInfo + "}";
    }
}
