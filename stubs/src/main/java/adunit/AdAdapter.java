// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package adunit;

import android.app.Activity;
import java.util.Map;
import bid.BidInfo;
import event.AdEvent;

/**
 * The SDK's base of a network's full-screen adapter. The SDK drives its load, show and destroy
 * members, which each network's adapter names its own way, and hears back through the report
 * members; here no auction runs, so nothing drives an adapter and no report goes anywhere.
 */
public abstract class AdAdapter {
    public final AdConfig config;
    public final int adType;

    public AdAdapter(AdConfig config, int adType) {
        this.config = config;
        this.adType = adType;
    }

    public AdAdapter(AdConfig config) { this(config, 0); }

    public void clearAd() {}
    public boolean closeAdActivity() { return false; }
    public void destroy() {}
    public void destroyAd() {}
    public boolean dismissIfShowing() { return false; }
    public void load(int memoryLevel, String adId, Map<String, Object> extraMap) {}
    public void load(String adId, Map<String, Object> options) {}
    public void loadAd(int adSeatType, String adId, Map<String, Object> extras) {}
    public void loadAd(String bidId, Map<String, Object> extras) {}
    public void loadBidAd(String s, BidInfo bidInfo) {}
    public void loadInterstitial(String adId, Map<String, Object> extras) {}
    public void loadWithBid(String adId, BidInfo bidInfo) {}
    public void notifyAdClicked() {}
    public void notifyAdClosed() {}
    public void notifyAdLoadFailed(int code, int sdkCode, String message) {}
    public void notifyAdLoaded() {}
    public void notifyAdShown() {}
    public void notifyClicked() {}
    public void notifyClickedWithSource(int sourceIndex) {}
    public void notifyClosed() {}
    public void notifyImpression() {}
    public void notifyLoadFailed(int code, int sdkCode, String message) {}
    public void notifyLoadSuccess() {}
    public void notifyLoadSuccessWithSource(int sourceIndex) {}
    public void notifyLoaded() {}
    public void notifyPaidEvent(AdEvent event) {}
    public void notifyShowFailed(int code, int sdkCode, String message) {}
    public void notifyShown() {}
    public void notifyShownWithSource(int sourceIndex) {}
    public void onBidResult(String adId, BidInfo bidInfo) {}
    public void onClick() {}
    public void onClick(int sourceIndex) {}
    public void onClicked() {}
    public void onClose() {}
    public void onClosed() {}
    public void onImpression() {}
    public void onInterstitialBidResult(String adId, BidInfo bidInfo) {}
    public void onLoadError(int code, int sdkCode, String message) {}
    public void onLoadFailed(int code, int sdkCode, String message) {}
    public void onLoaded() {}
    public void onLoaded(int sourceIndex) {}
    public void onRevenue(AdEvent event) {}
    public void onShow() {}
    public void onShow(int sourceIndex) {}
    public void onShowError(int code, int sdkCode, String message) {}
    public void onShowFailed(int code, int sdkCode, String message) {}
    public void onShown() {}
    public void onSourceClicked(int sourceIndex) {}
    public void onSourceLoaded(int sourceIndex) {}
    public void onSourceShown(int sourceIndex) {}
    public void prepare(String s, BidInfo bidInfo) {}
    public void release() {}
    public void reportPaid(AdEvent event) {}
    public void reportRevenue(AdEvent event) {}
    public void setBidInfo(String unitId, BidInfo bidInfo) {}
    public void setBidPrice(double price) {}
    public void setEcpm(double price) {}
    public void setPrice(double price) {}
    public boolean show(Activity activity) { return false; }
    public boolean showAd(Activity activity) { return false; }
    public boolean showIn(Activity activity) { return false; }
    public boolean showInterstitial(Activity activity) { return false; }
    public void trackPaidEvent(AdEvent event) {}
    public void updateEcpm(double price) {}
}
