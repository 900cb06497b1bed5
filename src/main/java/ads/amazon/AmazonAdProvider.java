/*
 * Supplies ad units backed by the Amazon ad SDK to the SDK adapter layer. Only the banner and
 * interstitial factories build objects: each wraps the given AdConfig in AmazonBannerAd or
 * AmazonInterstitialAd. The init hooks do nothing, and the bidding, class, splash, reward, native
 * and video methods return null.
 */
package ads.amazon;

import adunit.AdAdapter;
import adunit.AdBidder;
import adunit.AdConfig;
import adunit.AdConfigBundle;
import adunit.AdFormat;

import android.app.Application;

import bid.BidLossReason;

import sdk.AdSdk;
import sdk.AdSdkAdapter;

public final class AmazonAdProvider extends AdSdkAdapter {

    @Override
    public void initSdk(Application application) {

    }

    @Override
    public void onInit() {

    }

    @Override
    public String getBidToken(String adId, double price, BidLossReason lossReason) {
        return null;
    }

    @Override
    public String getPriceBid(String bitToken, double floor) {
        return null;
    }

    @Override
    public String getEcpm(String bidId, double price) {
        return null;
    }

    @Override
    public Class<? extends AdSdk> getAdClass() {
        return null;
    }

    @Override
    public AdBidder createBannerAd(AdConfig adConfig) {
        // Each call returns a new banner unit, so the caller owns its load, show and destroy
        // cycle.
        return new AmazonBannerAd(adConfig);
    }

    @Override
    public AdFormat<?> createSplashAd(AdConfig adConfig) {
        return null;
    }

    @Override
    public AdBidder createRewardAd(AdConfigBundle configBundle) {
        return null;
    }

    @Override
    public AdAdapter createInterstitialAd(AdConfig adConfig) {
        // Like the banner factory, each call returns a new, independent interstitial unit.
        return new AmazonInterstitialAd(adConfig);
    }

    @Override
    public AdAdapter createNativeAd(AdConfig adConfig) {
        return null;
    }

    @Override
    public AdAdapter createVideoAd(AdConfig adConfig) {
        return null;
    }
}
