/*
 * Reports auction outcomes back to a Pangle native ad. notifyWin passes bidAdInfo's real eCPM.
 * notifyLoss passes that eCPM, a reason code and the platform name from PangleUtils.platformName.
 * When bidAdInfo is null, both fall back to a zero price, and the loss also gets an empty name.
 */
package pangle.ad;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.optimobi.ads.ad.data.OptAdInfoInner;
import bid.BidLossReason;
import bid.BidResultListener;

/**
 * PAGNativeAd 的 win/loss 竞价结果回传
 */
public final class NativeBidNotifier implements BidResultListener {

    public final PAGNativeAd nativeAd;

    public NativeBidNotifier(PAGNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public final void notifyWin(OptAdInfoInner winAdInfo, OptAdInfoInner bidAdInfo) {
        if (bidAdInfo != null) {
            nativeAd.win(bidAdInfo.getRealEcpm());
        } else {
            nativeAd.win(0.0);
        }
    }

    @Override
    public final void notifyLoss(OptAdInfoInner winAdInfo, OptAdInfoInner bidAdInfo, BidLossReason bidLossReason) {
        // BID_WIN_NOT_SHOW maps to "2", TIMEOUT and AD_LOAD_FAIL map to "1", and any other reason,
        // including null, maps to "102".
        String lossReason;
        if (bidLossReason == BidLossReason.BID_WIN_NOT_SHOW) {
            lossReason = "2";
        } else if (bidLossReason == BidLossReason.TIMEOUT || bidLossReason == BidLossReason.AD_LOAD_FAIL) {
            lossReason = "1";
        } else {
            lossReason = "102";
        }
        if (bidAdInfo != null) {
            nativeAd.loss(bidAdInfo.getRealEcpm(), lossReason, PangleUtils.platformName(bidAdInfo.getPlatformId()));
        } else {
            nativeAd.loss(0.0, lossReason, "");
        }
    }

}
