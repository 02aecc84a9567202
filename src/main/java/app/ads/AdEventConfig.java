/*
 * Shared mutable static settings: a retry count of four and ad event names.
 */
package app.ads;

public class AdEventConfig {
    public static int maxRetries = 4;
    public static String[] adEventNames = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click",
            "dbt_ad_showTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError", "dbt_ad_showError"};
}
