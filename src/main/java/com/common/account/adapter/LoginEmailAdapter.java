/*
 * Email code flow: LoginCodeAdapter with LoginFormat.EMAIL, server type 3.
 */
package com.common.account.adapter;

import com.common.account.utils.LoginFormat;

/**
 * 邮箱登录
 */
public class LoginEmailAdapter extends LoginCodeAdapter {
    public LoginEmailAdapter() {
        super(LoginFormat.EMAIL);
    }
}
