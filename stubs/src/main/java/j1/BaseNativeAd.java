// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package j1;

/** The SDK's base of a network's native ad: the network's ad object and the ad's kind. */
public abstract class BaseNativeAd {
    public Object ad;
    public final int adType;

    public BaseNativeAd(int adType) { this.adType = adType; }
}
