package ads;

/**
 * Switches of the ad reporting: isOpenAdsTest turns on the detailed logs of the ad reports.
 */
public class AdsConfig {
    /**
     * Created eagerly. isOpenAdsTest starts false until some caller sets it.
     */
    private static final AdsConfig INSTANCE = new AdsConfig();

    public boolean isOpenAdsTest;

    public static AdsConfig getInstance() {
        return INSTANCE;
    }
}
