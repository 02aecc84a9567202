package com.common.common.login;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The logged-in user in the form of the first account system, which the game's 1.0 and 1.5
 * callbacks carry.
 */
public class UserInfo {
    public enum UserType {
        TOURIST, WECHAT, QQ, FACEBOOK, LINE, APP, GOOGLE, GOOGLE_GAME_SERVICE, SDK
    }

    public UserType type;
    public String nickName;
    public String userName;
    public String icon;
    public String openId;
    public String userId;
    public String unionId;

    /**
     * The user as JSON, the text handed to the game.
     */
    public String toString(Context context) {
        // context is unused. Gson leaves out null fields by default and writes type as its enum
        // name, for example "WECHAT".
        return new Gson().toJson(this);
    }
}
