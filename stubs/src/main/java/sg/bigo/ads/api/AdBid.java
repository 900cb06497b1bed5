// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

/** The bid behind a loaded ad, and the win or loss notices sent back for it. */
public interface AdBid {
    double getPrice();

    void notifyWin(double secondPrice, String secondBidder);

    void notifyLoss(double firstPrice, String firstBidder, int lossReason);
}
