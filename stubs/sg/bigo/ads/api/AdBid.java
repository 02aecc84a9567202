// Stand-in for the Bigo Ads SDK (sg.bigo.ads): only the members the app calls.
package sg.bigo.ads.api;

public class AdBid {
    private final double price;
    private Boolean won;

    public AdBid(double price) {
        this.price = price;
    }

    /** The bid in thousandths of the ad's eCPM currency unit. */
    public double getPrice() {
        return price;
    }

    public void notifyWin(double secPrice, String secBidder) {
        won = true;
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        won = false;
    }

    public Boolean isWon() {
        return won;
    }
}
