package com.common.common.utils;

import android.text.TextUtils;

import com.common.account.utils.LoginFormat;

/**
 * The game names login types by code: 102 plus the type's place in LOGIN_ORDER, so 107 is
 * Facebook, 108 Google and 111 Google game services. The app names them by LoginFormat's type.
 */
public class LoginTypeUtils {
    /**
     * Together with LOGIN_ORDER this fixes every code. Changing it, or moving an entry, changes
     * the codes that map to each type.
     */
    private static final int FIRST_CODE = 102;

    /**
     * Place 7 is the huawei login, which this build does not have.
     */
    private static final LoginFormat[] LOGIN_ORDER = {
            LoginFormat.TU, LoginFormat.PHONE, LoginFormat.EMAIL, LoginFormat.QQ, LoginFormat.WT,
            LoginFormat.FB, LoginFormat.GOOGLE, null, LoginFormat.LINE, LoginFormat.GOOGLE_GAME_SERVICE
    };

    /**
     * The login type of a game code, or "" for an unknown code.
     */
    public static String getLoginType(int gameCode) {
        int index = gameCode - FIRST_CODE;
        // Codes outside 102 to 111 and the empty place, code 109, give "".
        if (index < 0 || index >= LOGIN_ORDER.length || LOGIN_ORDER[index] == null) {
            return "";
        }
        return LOGIN_ORDER[index].getLoginType();
    }

    /**
     * A game code given as text becomes its login type; any other text is already a type.
     */
    public static String parseLoginType(String type) {
        try {
            // A null type throws here and comes back as null. A number outside the code range is
            // returned as the text given, not as "".
            int code = Integer.parseInt(type.trim());
            if (code >= FIRST_CODE && code < FIRST_CODE + LOGIN_ORDER.length) {
                return getLoginType(code);
            }
        } catch (Exception e) {
            // not a number
        }
        return type;
    }

    /**
     * The place of a login type in LOGIN_ORDER, or -1 when it has none (such as the token login).
     */
    public static int getLoginTypeIndex(String loginType) {
        for (int i = 0; i < LOGIN_ORDER.length; i++) {
            // The null place is skipped.
            if (LOGIN_ORDER[i] != null && TextUtils.equals(LOGIN_ORDER[i].getLoginType(), loginType)) {
                return i;
            }
        }
        return -1;
    }
}
