/*
 * Both constants reverse the same literal when the class loads.
 */
package app.util;

public class ConfigKeys {

    public final static String eventTag = ParseUtils.reverseString("di_tbd_");
    public final static String eventTagName = ParseUtils.reverseString("di_tbd_");
}
