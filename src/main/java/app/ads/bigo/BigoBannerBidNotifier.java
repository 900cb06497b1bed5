/*
 * Reports the mediation auction outcome for one Bigo banner through its Bid object. Both callbacks
 * pass the eCPM and platform name taken from the loss argument; a loss also carries a numeric
 * reason.
 */
package app.ads.bigo;

import bid.BidLossReason;
import bid.BidResultListener;

import util.PlatformNames;

import com.optimobi.ads.ad.data.OptAdInfoInner;

import sg.bigo.ads.api.BannerAd;

public final class BigoBannerBidNotifier implements BidResultListener {
    public final BannerAd bannerAd;

    public BigoBannerBidNotifier(BannerAd bannerAd){
        this.bannerAd = bannerAd;
    }
    @Override
    public void onWin(OptAdInfoInner win, OptAdInfoInner loss) {
        // With no ad info for the other side, 0 and an empty platform name are sent instead.
        if (loss != null) {
            bannerAd.getBid().notifyWin(loss.getRealEcpm(),
                    PlatformNames.platformName(loss.getPlatformId()));
        } else {
            bannerAd.getBid().notifyWin(0, "");
        }
    }

    @Override
    public void onLoss(OptAdInfoInner win, OptAdInfoInner loss, BidLossReason reason) {
        // The reason is mapped as follows: BID_WIN_NOT_SHOW gives 2, AD_LOAD_FAIL or TIMEOUT give
        // 1, and anything else gives 102. For example, TIMEOUT is reported as 1.
        int lossReason;
        if (reason == BidLossReason.BID_WIN_NOT_SHOW){
            lossReason = 2;
        }else if (reason == BidLossReason.AD_LOAD_FAIL
        || reason ==BidLossReason.TIMEOUT){
            lossReason = 1;
        }else {
            lossReason = 102;
        }

        // Same fallback as onWin: with no loss argument, the call sends 0 and an empty name,
        // together with the mapped reason.
        if (loss != null) {
            bannerAd.getBid().notifyLoss(loss.getRealEcpm(),
                    PlatformNames.platformName(loss.getPlatformId()), lossReason);
        } else {
            bannerAd.getBid().notifyLoss(0, "", lossReason);
        }
    }
}
