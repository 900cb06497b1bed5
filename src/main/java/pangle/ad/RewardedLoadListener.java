/*
 * Receives the result of the bid-string load started in RewardedAdapter.loadBidAd and hands it to
 * that adapter. On success it stores the ad and signals loaded; on failure it signals a load
 * failure with Pangle's code and message.
 */
package pangle.ad;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.optimobi.ads.admanager.log.AdLog;

public final class RewardedLoadListener implements PAGRewardedAdLoadListener {

    public final RewardedAdapter adapter;
    public final String adId;

    public RewardedLoadListener(RewardedAdapter adapter, String adId) {
        this.adapter = adapter;
        this.adId = adId;
    }

    @Override
    public final void onAdLoaded(PAGRewardedAd ad) {
        AdLog.d("third", "[Pangle] [激励] 加载成功，adId：" + adId);
        // Unlike RewardedAdapter.loadAd, this path reads no price, sets no ecpm and attaches no
        // bid info.
        adapter.rewardedAd = ad;
        adapter.notifyLoaded();
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.d("third", "[Pangle] [激励] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
        adapter.notifyLoadFailed(-1001, code, message);
    }
}
