/*
 * Connects the Bigo ad classes to the SDK adapter framework. Each create method builds the
 * matching Bigo class around the given placement config or bundle. The initialization hooks do
 * nothing, and the format, price and message hooks and the rewarded factory return null.
 */
package app.ads.bigo;

import android.app.Application;

import bid.BidLossReason;
import adunit.AdAdapter;
import adunit.AdBidder;
import adunit.AdConfig;
import adunit.AdConfigBundle;
import adunit.AdFormat;
import sdk.AdSdk;
import sdk.AdSdkAdapter;

public final class BigoAdProvider extends AdSdkAdapter {

    /**
     * Both start-up hooks are empty, so creating adapters relies on no setup done here.
     */
    @Override
    public final void initialize(Application application) {
    }

    @Override
    public final void onInit() {
    }

    /**
     * formatClass, priceLabel, winMessage and lossMessage all return null; this provider supplies
     * no values for them.
     */
    @Override
    public final Class<? extends AdSdk> formatClass() {
        return null;
    }

    @Override
    public final String priceLabel(String price, double value) {
        return null;
    }


    @Override
    public final String winMessage(String platform, double ecpm) {
        return null;
    }

    @Override
    public final String lossMessage(String platform, double ecpm, BidLossReason reason) {
        return null;
    }

    /**
     * 开屏广告
     */
    @Override
    public final AdAdapter createSplash(AdConfig placement) {
        // Each call returns a new adapter, so each placement gets its own loaded-ad state.
        return new BigoSplashAd(placement);
    }

    /**
     * 插页广告
     */
    @Override
    public final AdAdapter createInterstitial(AdConfig placement) {
        return new BigoInterstitialAd(placement);
    }


    @Override
    public final AdBidder createBanner(AdConfig placement) {
        return new BigoBannerAd(placement);
    }

    @Override
    public final AdFormat<?> createFormat(AdConfig placement) {
        return new BigoNativeFormat(placement);
    }

    /**
     * Unlike the other factories, this one receives the whole config bundle instead of a single
     * placement.
     */
    @Override
    public final AdBidder createBidder(AdConfigBundle configBundle) {
        return new BigoBidder(configBundle);
    }


    /**
     * Rewarded placements get null rather than an adapter.
     */
    @Override
    public final AdAdapter createRewarded(AdConfig placement) {
        return null;
    }

}
