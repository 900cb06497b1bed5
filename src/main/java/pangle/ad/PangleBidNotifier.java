/*
 * Relays auction outcomes to one Pangle app-open ad, passing each win or loss to the SDK with a
 * price taken from the second OptAdInfoInner argument.
 */
package pangle.ad;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.optimobi.ads.ad.data.OptAdInfoInner;

import bid.BidLossReason;
import bid.BidResultListener;

public final class PangleBidNotifier implements BidResultListener {
    public final PAGAppOpenAd ad;

    @Override
    public void onWin(OptAdInfoInner info, OptAdInfoInner selfInfo) {
        if (selfInfo != null) {
            ad.win(selfInfo.getRealEcpm());
        } else {
            ad.win(0.0);
        }
    }

    @Override
    public void onLoss(OptAdInfoInner info, OptAdInfoInner selfInfo, BidLossReason lossReason) {
        String lossCode;
        // Maps reasons to SDK loss codes: BID_WIN_NOT_SHOW gives "2", AD_LOAD_FAIL or TIMEOUT
        // gives "1", and anything else, null included, gives "102".
        if (lossReason == BidLossReason.BID_WIN_NOT_SHOW) {
            lossCode = "2";
        } else if (lossReason == BidLossReason.AD_LOAD_FAIL || lossReason == BidLossReason.TIMEOUT) {
            lossCode = "1";
        } else {
            lossCode = "102";
        }

        // Without selfInfo the reported price is 0.0 and the platform name is empty.
        if (selfInfo != null) {
            ad.loss(selfInfo.getRealEcpm(), lossCode, PangleUtils.platformName(selfInfo.getPlatformId()));
        } else {
            ad.loss(0.0, lossCode, "");
        }
    }

    public PangleBidNotifier(PAGAppOpenAd ad) {
        this.ad = ad;
    }

}
