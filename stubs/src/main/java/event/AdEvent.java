// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package event;

/** One paid impression as the SDK reports it: its value, currency, precision and network. */
public final class AdEvent {
    public double revenue;
    public double value;
    public double price;
    /** Whether the load came with a floor price the SDK set; callers name the flag three ways. */
    public boolean floorPriced;
    public boolean cached;
    public boolean bidding;
    public final String currencyCode;
    public final int precisionType;
    public final String platformName;
    public final int platformId;

    public AdEvent(double revenue, String currencyCode, int precisionType, String platformName, int platformId) {
        this.revenue = revenue;
        this.value = revenue;
        this.price = revenue;
        this.currencyCode = currencyCode;
        this.precisionType = precisionType;
        this.platformName = platformName;
        this.platformId = platformId;
    }
}
