/*
 * Loads and shows a Pangle rewarded ad for the mediation layer, either by ad id with the price
 * read from the loaded ad, or from a bid response string. Both load paths store the ad in
 * rewardedAd and then call notifyLoaded or notifyLoadFailed. showAd needs a loaded ad and an
 * activity, attaches the interaction callbacks and uses awaitingShow so only the first show after
 * each call is counted.
 */
package pangle.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import adunit.AdConfig;
import adunit.AdFormat;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.optimobi.ads.ad.data.OptAdInfoInner;
import com.optimobi.ads.admanager.log.AdLog;
import bid.BidInfo;

import java.util.Map;

public final class RewardedAdapter extends AdFormat<PAGRewardedAd> {

    public RewardedAdapter(AdConfig config) {
        super(config);
    }

    /**
     * Set by both load paths and read by showAd. clearAd nulls it, so showAd returns false until
     * another load.
     */
    public PAGRewardedAd rewardedAd;
    public String adId = "";
    /**
     * Armed by showAd and cleared by the first onAdShowed, so repeated onAdShowed calls for one
     * show count a single impression.
     */
    public boolean awaitingShow = false;

    @Override
    public final void clearAd() {
        if (this.rewardedAd != null) {
            this.rewardedAd = null;
        }
    }

    @Override
    public final void loadAd(final String adId, Map<String, Object> extras) {
        this.adId = adId;
        // A missing or wrongly typed entry, or a null extras map whose NullPointerException is
        // swallowed here, leaves adInfo null. That only skips attaching bid info after the load.
        OptAdInfoInner adInfo = null;
        try {
            adInfo = (OptAdInfoInner) extras.get("arg_ad_data_info");
        } catch (Exception ignored) {
        }
        AdLog.d("third", "[Pangle] [激励] 开始加载，adId：" + adId);

        final OptAdInfoInner finalAdInfo = adInfo;
        PAGRewardedAd.loadAd(adId, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public final void onAdLoaded(PAGRewardedAd ad) {
                AdLog.d("third", "[Pangle] [激励] 加载成功，adId：" + adId);
                //price
                if (ad != null) {
                    // The price stays zero when the ad has no media extra info, has no "price"
                    // entry, or holds a non-Double value whose cast failure is swallowed.
                    double price = 0d;
                    if (ad.getMediaExtraInfo() != null) {
                        try {
                            Double d = (Double) ad.getMediaExtraInfo().get("price");
                            if (d != null) {
                                price = d;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // Prices below 1e-10, including zero, count as no price and leave ecpm and bid
                    // info unset. Example: a price of 0.85 sets ecpm to 0.85 and gives adInfo a
                    // USD BidInfo with hasPrice true, whose RewardedBidNotifier later sends the
                    // win or loss for this ad.
                    if (!(price < 1.0E-10d)) {
                        RewardedAdapter.this.setEcpm(price);
                        if (finalAdInfo != null) {
                            BidInfo bidInfo = new BidInfo(price, "USD", "", new RewardedBidNotifier(ad));
                            bidInfo.hasPrice = true;
                            finalAdInfo.setBidInfo(bidInfo);
                        }
                    }
                }
                // Stored and reported as loaded even when the ad is null or had no price.
                RewardedAdapter.this.rewardedAd = ad;
                RewardedAdapter.this.notifyLoaded();
            }

            @Override
            public final void onError(int code, String message) {
                AdLog.d("third", "[Pangle] [激励] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                RewardedAdapter.this.notifyLoadFailed(-1001, code, message);
            }
        });
    }

    @Override
    public final void loadBidAd(String adId, BidInfo bidInfo) {
        AdLog.d("third", "[Pangle] [激励] 开始加载，adId：" + adId);
        PAGRewardedRequest adRequest = new PAGRewardedRequest();
        // This path reads no price and attaches no bid info; the bid's adString goes on the
        // request, and RewardedLoadListener takes the result.
        adRequest.setAdString(bidInfo.adString);
        PAGRewardedAd.loadAd(adId, adRequest, new RewardedLoadListener(this, adId));
    }

    @Override
    public final boolean showAd(@Nullable Activity activity) {
        AdLog.d("third", "[Pangle] [激励] 开始调用show，adId：" + adId);
        if (rewardedAd == null || activity == null) {
            return false;
        }
        // Set before the listener is attached and show is called, so the first onAdShowed after
        // this call is counted.
        awaitingShow = true;
        //设置广告的交互回调函数
        rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
            @Override
            public final void onAdClicked() {
                AdLog.d("third", "[Pangle] [激励] 点击，adId：" + adId);
                RewardedAdapter.this.notifyClicked();
            }

            @Override
            public final void onAdDismissed() {
                AdLog.d("third", "[Pangle] [激励] 关闭，adId：" + adId);
                RewardedAdapter.this.notifyClosed();
            }

            @Override
            public final void onAdShowed() {
                AdLog.d("third", "[Pangle] [激励] show成功，adId：" + adId);
                if (awaitingShow) {
                    awaitingShow = false;
                    RewardedAdapter.this.notifyShown();
                    RewardedAdapter.this.trackImpression();
                }
            }

            @Override
            public final void onUserEarnedReward(PAGRewardItem item) {
                AdLog.d("third", "[Pangle] [激励] 获奖，adId：" + adId);
                RewardedAdapter.this.notifyRewarded(item.getRewardAmount());
            }

            @Override
            public final void onUserEarnedRewardFail(int code, String message) {
            }
        });
        AdLog.d("third", "[Pangle] [激励] 开始show，adId：" + adId);
        rewardedAd.show(activity);
        return true;
    }
}
