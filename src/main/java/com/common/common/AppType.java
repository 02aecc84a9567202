package com.common.common;

/**
 * The kind of app this build is. Callers compare it both with another AppType and with the
 * type's name as text, so equals accepts either.
 */
public class AppType {
    public static final AppType APP = new AppType("app");
    public static final AppType SDK = new AppType("sdk");
    public static final AppType COCOS_GAME_APP = new AppType("cocosGameApp");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppType) {
            return name.equals(((AppType) obj).name);
        }
        // APP.equals("app") is true, but "app".equals(APP) is false, so keep the AppType on the
        // left.
        return obj instanceof String && name.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashing name keeps equal AppTypes together and matches the hash of the same text as a
        // String.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
