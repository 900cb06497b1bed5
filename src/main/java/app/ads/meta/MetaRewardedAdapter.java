/*
 * Wraps a Meta RewardedVideoAd in the AdFormat contract, following the same pattern as the
 * interstitial adapter. Both load methods create a new SDK ad with a RewardedListener and enable
 * fail-on-cache-failure. show resets the per-display click counter, which the listener raises on
 * each click and checks against the AdSettings click limit. Reaching the limit finishes a live
 * Meta ad activity and reports a close. The reward is reported on video completion, and the two
 * server-reward callbacks do nothing.
 */
package app.ads.meta;

import adunit.AdConfig;
import adunit.AdFormat;
import core.AdContext;
import settings.AdSettings;
import bid.BidInfo;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import util.ActivityChecker;
import lifecycle.ActivityTracker;

public final class MetaRewardedAdapter extends AdFormat<RewardedVideoAd> {
    public String adId = "";
    /**
     * Counts the clicks in the current display, and show resets it to zero.
     */
    public int clickCount = 0;
    public RewardedVideoAd rewardedVideoAd;

    public MetaRewardedAdapter(AdConfig config) {
        super(config);
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void load(String adId, Map<String, Object> options) {
        this.adId = adId;
        AdLog.d("third", "[Meta] [激励] 开始加载，adId：" + adId);
        rewardedVideoAd = new RewardedVideoAd(AdContext.getInstance().getContext(), adId);
        RewardedListener listener = new RewardedListener();
        // With fail-on-cache-failure enabled, a failure to cache the video ends the load through
        // onError rather than onAdLoaded.
        RewardedVideoAd.RewardedVideoLoadAdConfig adConfig = rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).withFailOnCacheFailureEnabled(true).build();
        rewardedVideoAd.loadAd(adConfig);
    }
    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {
        this.adId = adId;
        AdLog.d("third", "[Meta] [激励] 开始加载，adId：" + adId);
        rewardedVideoAd = new RewardedVideoAd(AdContext.getInstance().getContext(), adId);
        RewardedListener listener = new RewardedListener();
        // The same as load, except that the BidInfo bid payload is passed through withBid.
        RewardedVideoAd.RewardedVideoLoadAdConfig adConfig = rewardedVideoAd.buildLoadAdConfig().withBid(bidInfo.bidPayload).withAdListener(listener).withFailOnCacheFailureEnabled(true).build();
        rewardedVideoAd.loadAd(adConfig);
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Meta] [激励] 开始调用show，adId：" + adId);
        // Returns false when no load has run or after destroy.
        if (rewardedVideoAd == null) {
            return false;
        }
        // Resetting here keeps clicks from an earlier display from counting toward this display's
        // limit.
        clickCount = 0;
        AdLog.d("third", "[Meta] [激励] 开始show，adId：" + adId);
        rewardedVideoAd.show();
        return true;
    }

    public final class RewardedListener implements S2SRewardedVideoAdListener {
        @Override
        public void onRewardedVideoCompleted() {
            AdLog.d("third", "[Meta] [激励] 获奖，adId：" + adId);
            // The reward is reported as soon as the video completes. It does not wait for
            // onRewardServerSuccess, which does nothing.
            notifyRewarded(1);
        }
        @Override
        public void onRewardedVideoClosed() {
            AdLog.d("third", "[Meta] [激励] 关闭，adId：" + adId);
            notifyClosed();
        }
        @Override
        public void onRewardServerSuccess() {
        }
        @Override
        public void onRewardServerFailed() {

        }
        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("third", "[Meta] [激励] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            // The fixed -1001 goes first, followed by the SDK's error code and message.
            notifyLoadFailed(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }
        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("third", "[Meta] [激励] 加载成功，adId：" + adId);
            notifyLoaded();
        }
        @Override
        public void onAdClicked(Ad ad) {
            AdLog.d("third", "[Meta] [激励] 点击：" + adId);
            notifyClicked();
            clickCount++;
            // Once the configured click limit is reached, close the Meta ad activity
            int clickLimit = AdSettings.getInstance().getClickLimit();
            // A limit of zero or below turns this check off. With a limit of 3, the third click
            // makes clickCount 3, which finishes the Meta activity if it is on top and not already
            // finishing.
            if (clickLimit > 0 && clickCount >= clickLimit) {
                Activity act = ActivityTracker.Holder.INSTANCE.getTopActivity();
                if (act != null && ActivityChecker.isActivityOfPackage(act, "com.facebook.ads")) {
                    if (!act.isFinishing()) {
                        act.finish();
                        notifyClosed();
                    }
                }
            }
        }
        @Override
        public void onLoggingImpression(Ad ad) {
            AdLog.d("third", "[Meta] [激励] show成功，adId：" + adId);
            notifyImpression();
            // Impression and shown are both reported from the SDK's impression logging.
            notifyShown();
        }
    }
}
