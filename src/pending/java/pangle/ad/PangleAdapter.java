/*
 * Plugs Pangle into the ad framework: fills price and loss placeholders in tracking URLs and
 * creates a controller for each ad format, with no banner support. Win and notify URLs share one
 * substitution, and loss URLs differ only in the reason code.
 */
package pangle.ad;

import android.app.Application;

import sdk.AdSdk;
import sdk.AdSdkAdapter;
import adunit.AdAdapter;
import adunit.AdBidder;
import adunit.AdConfig;
import adunit.AdConfigBundle;
import adunit.AdFormat;
import bid.BidLossReason;

/**
 * Pangle Adapter
 */
public final class PangleAdapter extends AdSdkAdapter {

    @Override
    public String replaceWinMacros(String url, double ecpm) {
        if (url == null) {
            // A null URL returns null rather than throwing.
            return null;
        }

        // Double.toString gives 1.5 for 1.5 but 1.0E-4 for 0.0001, because values below 0.001
        // switch to scientific notation.
        String EcpmStr = Double.toString(ecpm);

        return url.replace("${AUCTION_PRICE}", EcpmStr)
                .replace("${MIN_BID_TO_WIN}", EcpmStr)
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public String replaceLossMacros(String url, double ecpm, BidLossReason reason) {
        if (url == null) {
            return null;
        }

        String EcpmStr = Double.toString(ecpm);

        // LOST_TO_HIGHER_BIDDER gives 102, AD_LOAD_FAIL gives 9, and any other reason, null
        // included, gives 2; a loss to a higher bidder at ecpm 1.5 puts 1.5 in both price fields
        // and 102 in AUCTION_LOSS.
        int lossReasonCode;
        if (reason == BidLossReason.LOST_TO_HIGHER_BIDDER) {
            lossReasonCode = 102;
        } else if (reason == BidLossReason.AD_LOAD_FAIL) {
            lossReasonCode = 9;
        } else {
            lossReasonCode = 2;
        }

        return url.replace("${AUCTION_PRICE}", EcpmStr)
                .replace("${MIN_BID_TO_WIN}", EcpmStr)
                .replace("${AUCTION_LOSS}", Integer.toString(lossReasonCode));
    }

    @Override
    public String replaceNotifyMacros(String url, double ecpm) {
        if (url == null) {
            return null;
        }

        String EcpmStr = Double.toString(ecpm);
        return url.replace("${AUCTION_PRICE}", EcpmStr)
                .replace("${MIN_BID_TO_WIN}", EcpmStr)
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public void preInit() {
    }

    @Override
    public Class<? extends AdSdk> getSdkClass() {
        return PangleSdk.class;
    }

    @Override
    public void initSdk(Application application) {
        // The application argument is not used; initialization is left to the SDK object.
        getSdk().init();
    }

    @Override
    public AdAdapter createBannerAdapter(AdConfig adConfig) {
        // Returns null, so this SDK supplies no banner adapter.
        return null;
    }

    @Override
    public AdAdapter createOpenAdAdapter(AdConfig adConfig) {
        return new PangleOpenAdController(adConfig);
    }

    @Override
    public AdBidder createInterstitialBidder(AdConfig adConfig) {
        return new PangleInterstitialAd(adConfig);
    }

    @Override
    public AdAdapter createRewardAdapter(AdConfig adConfig) {
        return new PangleRewardAd(adConfig);
    }

    @Override
    public AdBidder createFeedBidder(AdConfigBundle bundle) {
        return new FeedAdapter(bundle);
    }

    @Override
    public AdFormat<?> createRewardedAdapter(AdConfig adConfig) {
        return new RewardedAdapter(adConfig);
    }

}
