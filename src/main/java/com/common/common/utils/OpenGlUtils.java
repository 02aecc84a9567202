package com.common.common.utils;

import java.util.Locale;

public class OpenGlUtils {

    /**
     * Turns a packed version such as 0x30002 into "3.2".
     */
    public static String getGlType(int glVersion) {
        // Major version in the high 16 bits, minor in the low 16: 0x20000 gives "2.0".
        return String.format(Locale.ENGLISH, "%d.%d", glVersion >> 16, glVersion & 0xffff);
    }
}
