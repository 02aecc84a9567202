package ads;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers of the ad reports.
 */
public class RegionHelper {

    /**
     * The built-in fallback report domain stays encoded here: no decoder ships with this build, so
     * the fallback gives no host and a report goes only to the host the net config names.
     */
    public static String getBase64Decode(String encoded) {
        return null;
    }

    /**
     * A null text and an encoding failure both give an empty string, so this never returns null.
     */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Form encoding turns a space into "+", so "a b" becomes "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
