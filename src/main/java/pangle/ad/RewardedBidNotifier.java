/*
 * Reports auction outcomes back to a Pangle rewarded ad; RewardedAdapter.loadAd attaches it
 * through BidInfo when the loaded ad has a price. notifyWin passes bidAdInfo's real eCPM.
 * notifyLoss passes that eCPM, a reason code and the name from PangleUtils.platformName. When
 * bidAdInfo is null, the price is zero and the loss name is empty.
 */
package pangle.ad;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.optimobi.ads.ad.data.OptAdInfoInner;
import bid.BidLossReason;
import bid.BidResultListener;

/**
 * PAGRewardedAd 的 win/loss 竞价结果回传
 */
public final class RewardedBidNotifier implements BidResultListener {

    public final PAGRewardedAd rewardedAd;

    public RewardedBidNotifier(PAGRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final void notifyWin(OptAdInfoInner winAdInfo, OptAdInfoInner bidAdInfo) {
        if (bidAdInfo != null) {
            rewardedAd.win(bidAdInfo.getRealEcpm());
        } else {
            rewardedAd.win(0.0);
        }
    }

    @Override
    public final void notifyLoss(OptAdInfoInner winAdInfo, OptAdInfoInner bidAdInfo, BidLossReason bidLossReason) {
        String lossReason;
        // BID_WIN_NOT_SHOW gives "2", TIMEOUT or AD_LOAD_FAIL gives "1", and anything else,
        // including null, gives "102".
        if (bidLossReason == BidLossReason.BID_WIN_NOT_SHOW) {
            lossReason = "2";
        } else if (bidLossReason == BidLossReason.TIMEOUT || bidLossReason == BidLossReason.AD_LOAD_FAIL) {
            lossReason = "1";
        } else {
            lossReason = "102";
        }
        if (bidAdInfo != null) {
            rewardedAd.loss(bidAdInfo.getRealEcpm(), lossReason, PangleUtils.platformName(bidAdInfo.getPlatformId()));
        } else {
            rewardedAd.loss(0.0, lossReason, "");
        }
    }
}
