// Stand-in for the AdMob adapter's helper in the Optimobi ad-mediation SDK (com.optimobi.ads, not
// served here), which R8 moved into this package: called members only. Its table of the networks
// AdMob mediates is the SDK's, so no source is recognised, and requests carry no floor extras.
package ads.admob;

import ads.adapter.AdUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import event.AdEvent;

public final class AdUtil {
    public static AdRequest.Builder createRequestBuilder(String floor) { return new AdRequest.Builder(); }
    public static AdRequest.Builder requestBuilder(String floor) { return createRequestBuilder(floor); }
    public static AdRequest.Builder createInterstitialRequestBuilder(String floor) { return createRequestBuilder(floor); }

    /** The index of a mediated network by AdMob's ad source id; -1: not one the SDK knows. */
    public static int getIndex(String adSourceId) { return -1; }
    public static int getSourceIndex(String adSourceId) { return getIndex(adSourceId); }
    public static int sourceIndex(String adSourceId) { return getIndex(adSourceId); }

    /** A paid event of the given ad format, as the adapters' revenue helper builds it. */
    public static AdEvent createAdEvent(int format, AdValue value, String adSourceId, String adSourceInstanceId) {
        return AdUtils.buildRevenue(format, value);
    }
}
