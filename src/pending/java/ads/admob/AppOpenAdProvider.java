/*
 * Factory that builds the AdMob-backed adapter for each ad format from its configuration. App-open
 * requests get an AppOpenManager, whose load and show flow the classes in this package carry out.
 * The prepare and initialize hooks do nothing, and the notice URL and SDK class queries return
 * null.
 */
package ads.admob;

import android.app.Application;

import adunit.AdAdapter;
import adunit.AdBidder;
import adunit.AdConfig;
import adunit.AdConfigBundle;
import adunit.AdFormat;
import bid.BidLossReason;
import sdk.AdSdk;
import sdk.AdSdkAdapter;

public final class AppOpenAdProvider extends AdSdkAdapter {

    @Override
    public final void prepare() {
    }

    @Override
    public final void initialize(Application application) {
    }

    @Override
    public final String getWinNoticeUrl(String str, double d10) {
        return null;
    }

    @Override
    public final String getBillingNoticeUrl(String str, double d10) {
        return null;
    }

    @Override
    public final Class<? extends AdSdk> getSdkClass() {
        return null;
    }

    @Override
    public final String getLossNoticeUrl(String str, double d10, BidLossReason bidLossReason) {
        return null;
    }

    @Override
    public final AdBidder createBannerAd(AdConfig adConfig) {
        return new AdmobBannerAd(adConfig);
    }

    @Override
    public final AdBidder createBannerLoader(AdConfigBundle adConfigBundle) {
        return new BannerLoader(adConfigBundle);
    }

    @Override
    public final AdAdapter createAppOpenAd(AdConfig adConfig) {
        // Each call builds a fresh manager, so its ad, click count and prices belong to that
        // config alone.
        return new AppOpenManager(adConfig);
    }

    @Override
    public final AdAdapter createInterstitialAd(AdConfig adConfig) {
        return new AdmobInterstitialAd(adConfig);
    }

    @Override
    public final AdAdapter createRewardedInterstitialAd(AdConfig adConfig) {
        return new AdmobRewardedInterstitial(adConfig);
    }

    @Override
    public final AdFormat<?> createRewardedAd(AdConfig adConfig) {
        return new AdmobRewardedAd(adConfig);
    }

}
