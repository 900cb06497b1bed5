/*
 * Forwards full-screen events of a shown rewarded ad to the RewardedAdController reached through
 * the RewardedLoadListener that created this callback, logging each with that listener's adId.
 */
package ads.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.optimobi.ads.admanager.log.AdLog;

public final class RewardedFullScreenCallback extends FullScreenContentCallback {
   public final RewardedLoadListener loadCallback;

   public RewardedFullScreenCallback(RewardedLoadListener loadListener) {
      this.loadCallback = loadListener;
   }

   @Override
   public void onAdClicked() {
      super.onAdClicked();
      AdLog.d("third","[A4G] [激励] 点击：" + this.loadCallback.adId);
      this.loadCallback.controller.notifyClicked();
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      AdLog.d("third", "[A4G] [激励] 关闭：" + this.loadCallback.adId);
      this.loadCallback.controller.notifyClosed();
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError adError) {
      AdLog.d("third", "[A4G] [激励] show失败，adId：" + this.loadCallback.adId + " code：" + adError.getCode() + " message：" + adError.toString());
      RewardedAdController adFormat = this.loadCallback.controller;
      // -4001 marks show failures, as -1001 marks load failures in RewardedLoadListener; the SDK's
      // own code and a message naming the controller tag, adId and error travel with it.
      int sdkErrorCode = -4001;
      int errorCode = adError.getCode();
      String tag = this.loadCallback.controller.tag;
      String message = tag + " | adId = " + this.loadCallback.adId + " | " + adError.toString();
      adFormat.notifyShowFailed(sdkErrorCode, errorCode, message);
   }

   @Override
   public void onAdShowedFullScreenContent() {
      // The ad is cleared before notifyShown, so a later show call returns false until a new ad
      // loads.
      this.loadCallback.controller.rewardedAd = null;
      AdLog.d("third","[A4G] [激励] show成功：" + this.loadCallback.adId);
      this.loadCallback.controller.notifyShown();
   }
}
