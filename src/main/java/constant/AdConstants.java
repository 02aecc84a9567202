/*
 * Integer ad types stored in AdConfig2.adzType and string slot codes stored in adzCode;
 * AdController logs the code and keys its no-network retry task by it.
 */
package constant;

/**
 * 广告类型（adzType）与广告位代码（adzCode）
 */
public class AdConstants {
    /**
     * Types run from 1 to 5; none is 0, the value an unset adzType int holds.
     */
    public static final int ADS_TYPE_BANNER = 1;
    public static final int ADS_TYPE_INTERS = 2;
    public static final int ADS_TYPE_SPLASH = 3;
    public static final int ADS_TYPE_VIDEO = 4;
    public static final int ADS_TYPE_ICON = 5;

    public static final String ADS_CODE_BANNER2 = "BANNER2";
    public static final String ADS_CODE_BANNER3 = "BANNER3";
    public static final String ADS_CODE_INTERSTITAL = "INTERSTITAL";
    public static final String ADS_CODE_INTERSTITAL5 = "INTERSTITAL5";
    public static final String ADS_CODE_SPLASH2 = "SPLASH2";
    public static final String ADS_CODE_VIDEO = "VIDEO";
    public static final String ADS_CODE_VIDEO2 = "VIDEO2";
    public static final String ADS_CODE_VIDEO3 = "VIDEO3";
    public static final String ADS_CODE_ICON = "ICON";
}
