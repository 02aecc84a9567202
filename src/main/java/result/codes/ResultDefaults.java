/*
 * Holds one public, reassignable static string shared as a default value.
 */
package result.codes;

/**
 * 通用默认值
 */
public class ResultDefaults {

    public static String defaultValue = "";
}
