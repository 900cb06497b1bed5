/*
 * Receives the result of a rewarded ad load for one adId and reports it to its
 * RewardedAdController: failure through notifyLoadFailed, success by storing the ad, attaching
 * callbacks and calling notifyLoaded.
 */
package ads.adapter;

import androidx.annotation.NonNull;

import app.callback2.CallbackAdapter;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.optimobi.ads.admanager.log.AdLog;

import org.jetbrains.annotations.NotNull;

public final class RewardedLoadListener extends RewardedAdLoadCallback {
   public final RewardedAdController controller;
   public final String adId;

   public RewardedLoadListener(RewardedAdController adController, String adId) {
      this.controller = adController;
      this.adId = adId;
   }

   @Override
   public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
      super.onAdFailedToLoad(loadAdError);
      AdLog.d("third","[A4G] [激励] 加载失败，adId：" + this.adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
      RewardedAdController adFormat = this.controller;
      // -1001 is passed for every load failure, with the SDK's own code kept as a separate
      // argument.
      int sdkErrorCode = -1001;
      int errorCode = loadAdError.getCode();
      String message = "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString();
      adFormat.notifyLoadFailed(sdkErrorCode, errorCode, message);
   }

   @Override
   public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
      super.onAdLoaded(rewardedAd);
      AdLog.d("third","[A4G] [激励] 加载成功，adId：" + this.adId);
      // The ad is stored and its paid-event and full-screen callbacks attached before
      // notifyLoaded, so a show triggered by that notification finds a ready ad.
      this.controller.rewardedAd = rewardedAd;
      rewardedAd.setOnPaidEventListener(new CallbackAdapter(this, 10));
      rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(this));
      this.controller.notifyLoaded();
   }
}
