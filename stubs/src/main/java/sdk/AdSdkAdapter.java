// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package sdk;

import android.app.Application;
import adunit.AdAdapter;
import adunit.AdBidder;
import adunit.AdConfig;
import adunit.AdConfigBundle;
import adunit.AdFormat;
import bid.BidLossReason;

/**
 * The SDK's hold on one network: it starts the network's SDK and makes its adapters, and fills in
 * its win/loss notice texts. Each network names these members its own way; no auction asks here.
 */
public abstract class AdSdkAdapter {
    public AdBidder createBannerAd(AdConfig adConfig) { return null; }
    public AdAdapter createInterstitialAd(AdConfig adConfig) { return null; }
    public AdAdapter createNativeAd(AdConfig adConfig) { return null; }
    public AdBidder createRewardAd(AdConfigBundle configBundle) { return null; }
    public AdFormat<?> createSplashAd(AdConfig adConfig) { return null; }
    public AdAdapter createVideoAd(AdConfig adConfig) { return null; }
    public Class<? extends AdSdk> getAdClass() { return null; }
    public String getBidToken(String adId, double price, BidLossReason lossReason) { return null; }
    public String getEcpm(String bidId, double price) { return null; }
    public String getPriceBid(String bitToken, double floor) { return null; }
    public void initSdk(Application application) {}
    public void onInit() {}
    public void prepare() {}
    public void release() {}
}
