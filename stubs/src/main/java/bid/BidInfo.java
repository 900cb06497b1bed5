// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package bid;

/** A network's bid for one load: its price, currency, payload and whom to tell of the outcome. */
public class BidInfo {
    public final double price;
    public final String currency;
    public final String bidPayload;
    public final String adString;
    public final BidResultListener listener;
    public boolean bidding;
    public boolean hasPrice;

    public BidInfo(double price, String currency, String payload, BidResultListener listener) {
        this.price = price;
        this.currency = currency;
        this.bidPayload = payload;
        this.adString = payload;
        this.listener = listener;
    }
}
