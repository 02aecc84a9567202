package com.common.common;

/**
 * Base channel names, as they appear first in the manifest's channel meta-data.
 */
public class Channel {
    /**
     * Each value must match the channel meta-data text as written.
     */
    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
    public static final String OPPO = "oppo";
    public static final String MIGUKY = "miguky";
}
