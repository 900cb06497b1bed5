/*
 * Factory for the ad integration built on the Google Mobile Ads SDK. Each create method returns a
 * new adapter or bidder for one ad format, built from the configuration it is given, so callers
 * own each instance and no state is shared between them. The app-open and interstitial adapters,
 * the banner bidder and the native bidder each run their own load and show flow. The setup and
 * release hooks do nothing here.
 */
package ads.adapter;

import sdk.AdSdk;
import sdk.AdSdkAdapter;
import android.app.Application;
import adunit.AdAdapter;
import adunit.AdBidder;
import adunit.AdConfig;
import adunit.AdConfigBundle;
import adunit.AdFormat;
import bid.BidLossReason;

public final class AdProvider extends AdSdkAdapter {
    @Override
    public void setup(Application application) {

    }

    @Override
    public void release() {

    }

    @Override
    public Class<? extends AdSdk> getSdkClass() {
        return null;
    }

    /**
     * Every call builds a fresh format object from the given configuration.
     */
    @Override
    public AdFormat<?> createFormat(AdConfig format) {
        return new ConfirmDeleteDialog(format);
    }

    @Override
    public AdAdapter createInterstitialAdapter(AdConfig format) {
        return new InterstitialAdapter(format);
    }

    @Override
    public AdBidder createBannerBidder(AdConfig format) {
        return new BannerAdapter(format);
    }

    /**
     * Unlike the other factories, the native bidder is built from a whole configuration bundle
     * rather than a single configuration.
     */
    @Override
    public AdBidder createNativeBidder(AdConfigBundle bundle) {
        return new SearchListener(bundle);
    }

    @Override
    public AdAdapter createAppOpenAdapter(AdConfig format) {
        return new AppOpenAdapter(format);
    }

    @Override
    public AdAdapter createFallbackAdapter(AdConfig format) {
        return null;
    }

    @Override
    public String formatPrice(String adUnitId, double price) {
        return null;
    }

    @Override
    public String formatBidPrice(String adUnitId, double price) {
        return null;
    }

    @Override
    public String formatLoss(String auctionId, double price, BidLossReason reason) {
        return null;
    }
}
