package gson.config.bean.local;

import java.util.List;

/**
 * Online parameter: per platform, the ad prices whose revenue events are filtered out.
 */
public class AdmobPriceEqualFilter {
    private List<Double> admob;
    private List<Double> pangle;

    public List<Double> getAdmob() {
        return admob;
    }

    public List<Double> getPangle() {
        return pangle;
    }
}
