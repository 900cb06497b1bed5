// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package adunit;

import android.app.Activity;
import java.util.Map;
import bid.BidInfo;
import event.AdEvent;

/** The SDK's base of a network's rewarded adapter over the network's ad object T: as AdAdapter. */
public abstract class AdFormat<T> {
    public final AdConfig config;

    public AdFormat(AdConfig config) { this.config = config; }

    public void clearAd() {}
    public void destroy() {}
    public void load(String adId, Map<String, Object> options) {}
    public void loadAd(String adId, Map<String, Object> extras) {}
    public void loadBidAd(String adId, BidInfo bidInfo) {}
    public void loadWithBid(String adId, BidInfo bidInfo) {}
    public void notifyClicked() {}
    public void notifyClosed() {}
    public void notifyImpression() {}
    public void notifyLoadFailed(int code, int sdkCode, String message) {}
    public void notifyLoaded() {}
    public void notifyRewarded(int amount) {}
    public void notifyShown() {}
    public void setEcpm(double price) {}
    public boolean show(Activity activity) { return false; }
    public boolean showAd(Activity activity) { return false; }
    public void trackImpression() {}
}
