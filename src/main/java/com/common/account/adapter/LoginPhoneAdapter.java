/*
 * Phone code flow: LoginFormat.PHONE, type 4, which turns on the change-phone confirmation.
 */
package com.common.account.adapter;

import com.common.account.utils.LoginFormat;

/**
 * 手机号登录
 */
public class LoginPhoneAdapter extends LoginCodeAdapter {
    public LoginPhoneAdapter() {
        super(LoginFormat.PHONE);
    }
}
