package app.ads;

/**
 * 竞价价格换算。sharePercent 是平台价格里归应用的百分比。
 */
public class AdPriceCalculator {
    private static volatile AdPriceCalculator instance;

    public static AdPriceCalculator getInstance() {
        if (instance == null) {
            synchronized (AdPriceCalculator.class) {
                if (instance == null) {
                    instance = new AdPriceCalculator();
                }
            }
        }
        return instance;
    }

    private boolean isValidShare(double sharePercent) {
        // The share must lie in (0, 100]. Zero, a negative value or anything over 100 leaves the
        // price unchanged.
        return sharePercent > 0 && sharePercent <= 100;
    }

    /**
     * The price the app competes with: the bid price times the share, e.g. 2.0 at 80 gives 1.6.
     */
    public double getAdRealPrice(double price, double sharePercent) {
        if (!isValidShare(sharePercent)) {
            return price;
        }
        return price * sharePercent / 100d;
    }

    /**
     * The price echoed back to the bidder in its win or loss notice: its own bid price, in its
     * own terms, rounded to 1/10000.
     */
    public double getReceiveBidPrice(double price, double sharePercent) {
        if (!isValidShare(sharePercent)) {
            return price;
        }
        // For example, 1.234567 becomes 1.2346, because 12345.67 rounds to 12346.
        return Math.round(price * 10000d) / 10000d;
    }
}
