// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package ecpm;

/**
 * The SDK's record of the floors that loaded or failed and the values paid per unit, which it
 * uses to set later floors. Nothing in the app reads it back, and no ad ever loads or is paid
 * for here, so it keeps nothing.
 */
public final class EcpmCache {
    private static final EcpmCache INSTANCE = new EcpmCache();

    public static EcpmCache getInstance() { return INSTANCE; }

    public void markLoaded(String adId, double price) {}
    public void markFailed(String adId, double price) {}
    public void onLoadSuccess(String adId, double price) {}
    public void onLoadFail(String adId, double price) {}
    public void recordLoadSuccess(String adId, double price) {}
    public void recordLoadFailure(String adId, double price) {}
    public void markPaid(String adId, double value) {}
    public void recordPaidValue(String adId, double value) {}
    public void onRevenueChanged(String adId, double value) {}
}
