// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package adunit;

import android.view.ViewGroup;
import java.util.Map;
import ads.AdBidListener;
import bid.BidInfo;
import event.AdEvent;
import com.optimobi.ads.optAdApi.nativeview.NativeAdView;

/**
 * The SDK's base of a network's banner or native adapter: as AdAdapter, with the view to show in.
 */
public abstract class AdBidder implements AdBidListener {
    public final AdConfig config;
    public final AdConfigBundle bundle;

    public AdBidder(AdConfig config) {
        this.config = config;
        this.bundle = null;
    }

    public AdBidder(AdConfigBundle bundle) {
        this.config = null;
        this.bundle = bundle;
    }

    public boolean bindView(NativeAdView nativeAdParams) { return false; }
    public void destroy() {}
    public void destroyAd() {}
    public void load(String adId, Map<String, Object> options) {}
    public void load(String adId, int loadType, Map<String, Object> extraMap) {}
    public void loadAd(String bidId, int adSize, Map<String, Object> extras) {}
    public void loadWithBid(String adId, BidInfo bidInfo) {}
    public void notifyAdClicked() {}
    public void notifyAdClosed() {}
    public void notifyAdShown() {}
    public void notifyClicked() {}
    public void notifyImpression() {}
    public void notifyLoadFailed(int code, int sdkCode, String message) {}
    public void notifyLoaded() {}
    public void notifyShown() {}
    public void onBidResult(String ecpm, int adSize, BidInfo bidInfo, Map<String, Object> reportMap) {}
    public void onClick() {}
    public void onClick(int sourceIndex) {}
    public void onClose() {}
    public void onImpression() {}
    public void onLoadError(int code, int sdkCode, String message) {}
    public void onLoadFailed(int code, int sdkCode, String message) {}
    public void onLoaded() {}
    public void onLoaded(int sourceIndex) {}
    public void onRevenue(AdEvent event) {}
    public void onShow() {}
    public void onShow(int sourceIndex) {}
    public void onShowError(int code, int sdkCode, String message) {}
    public void onShown() {}
    public void prepare(String s, int i1, BidInfo bidInfo, Map<String, Object> map) {}
    public void release() {}
    public void reportRevenue(AdEvent event) {}
    public void setBidInfo(String adId, int bidType, BidInfo info, Map<String, Object> params) {}
    public void setBidPrice(double price) {}
    public boolean show(ViewGroup flContainer) { return false; }
    public boolean showIn(ViewGroup viewGroup) { return false; }
    public void trackClick() {}
    public void trackImpression() {}
    public void updateEcpm(double price) {}
}
