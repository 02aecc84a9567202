package gson.config.bean.local;

/**
 * Online parameter: per platform, the price from which on revenue events are filtered out.
 */
public class AdmobPriceGreaterFilter {
    private double admob;
    private double pangle;

    public double getAdmob() {
        return admob;
    }

    public double getPangle() {
        return pangle;
    }
}
