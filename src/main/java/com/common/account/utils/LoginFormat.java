package com.common.account.utils;

/**
 * Login types: the key the adapters are registered under, and the type and subType the server
 * knows an account by (2 third party, 3 email, 4 phone, 5 tourist).
 */
public enum LoginFormat {
    /**
     * Every loginType is distinct, and so is every pair of type and subType.
     */
    TU("0", 5, 0),
    PHONE("1", 4, 0),
    EMAIL("2", 3, 0),
    /**
     * The third-party logins share type 2 and are told apart by subType.
     */
    QQ("3", 2, 2),
    WT("4", 2, 1),
    FB("5", 2, 3),
    LINE("6", 2, 5),
    GOOGLE("7", 2, 7),
    GOOGLE_GAME_SERVICE("8", 2, 8),
    ATM("-1", 1, 0);

    private final String loginType;
    private final int type;
    private final int subType;

    LoginFormat(String loginType, int type, int subType) {
        this.loginType = loginType;
        this.type = type;
        this.subType = subType;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }
}
