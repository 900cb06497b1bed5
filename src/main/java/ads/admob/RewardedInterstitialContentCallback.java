/*
 * Relays the full-screen lifecycle of a loaded rewarded interstitial (click, dismiss, failed show,
 * show) to the owning ad, reached through the load callback and its task, and logs each step.
 * Click and show report the adapter's waterfall index when the ad source id maps to one, and use
 * plain notifications otherwise.
 */
package ads.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.optimobi.ads.admanager.log.AdLog;

public final class RewardedInterstitialContentCallback extends FullScreenContentCallback {
    public RewardedInterstitialContentCallback(RewardedInterstitialLoadTask.RewardedInterstitialLoaderCallback owner) {
        super();
        this.owner = owner;
    }

    public void onAdClicked() {
        super.onAdClicked();
        AdLog.d("third", "[Admob] [激励式插页] 点击，adId：" + this.owner.task.owner.adId);
        // A negative index means the source id is not found in the waterfall.
        int waterfallIndex = AdUtil.getSourceIndex(owner.task.owner.adSourceId);
        if (waterfallIndex > -1) {
            owner.task.owner.notifyClickedWithSource(waterfallIndex);//通知sdk有点击
        } else {
            owner.task.owner.notifyClicked();
        }
    }

    public void onAdDismissedFullScreenContent() {
        AdLog.d("third", "[Admob] [激励式插页] 关闭，adId：" + this.owner.task.owner.adId);
        owner.task.owner.notifyClosed();
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        AdLog.d("third", "[Admob] [激励式插页] show失败，adId：" + this.owner.task.owner.adId + " code：" + adError.getCode() + " message：" + adError.toString());
        int code = adError.getCode();
        // The fixed -4001 is reported alongside AdMob's own error code, and the message carries
        // the tag and the unit id.
        owner.task.owner.notifyShowFailed(-4001,
                code,
                owner.task.owner.tag + " | adId = " + owner.task.owner.adId + " | " + adError.toString());
    }

    public void onAdShowedFullScreenContent() {
        // Clearing the reference first means the owner holds no ad once this one has been shown.
        owner.task.owner.rewardedInterstitialAd = null;
        AdLog.d("third", "[Admob] [激励式插页] show成功，adId：" + this.owner.task.owner.adId);
        int waterfallIndex = AdUtil.getSourceIndex(owner.task.owner.adSourceId);
        if (waterfallIndex > -1) {
            owner.task.owner.notifyShownWithSource(waterfallIndex);
        } else {
            owner.task.owner.notifyShown();
        }
    }

    public final RewardedInterstitialLoadTask.RewardedInterstitialLoaderCallback owner;
}
