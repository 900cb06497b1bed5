/*
 * Adapts a Google rewarded ad to the AdFormat base. load records adId and queues a
 * RewardedLoadTask, whose RewardedLoadListener stores the loaded ad in rewardedAd; show presents
 * it with a ForwardingCallback and returns false when no ad is stored or the activity is null.
 */
package ads.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import adunit.AdConfig;
import adunit.AdFormat;

import loadtasks.RewardedLoadTask;

import app.callbacks2.ForwardingCallback;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.optimobi.ads.admanager.log.AdLog;

import bid.BidInfo;

import executor.TaskExecutor;

import java.util.Map;

public final class RewardedAdController extends AdFormat<RewardedAd> {
   public final String tag;
   public RewardedAd rewardedAd;
   public String adId;

   public RewardedAdController(AdConfig adConfig) {
      super(adConfig);
      this.tag = RewardedAdController.class.getSimpleName();
      // Starts empty rather than null, so log lines before any load print an empty id.
      this.adId = "";
   }

   @Override
   public void load(String adId, Map<String, Object> params) {
      this.adId = adId;
      TaskExecutor.getInstance().execute(new RewardedLoadTask(this, adId, 7));
   }

   @Override
   public boolean show(@Nullable Activity activity) {
      AdLog.d("third","[A4G] [激励] 开始调用show，adId：" + this.adId);
      if (this.rewardedAd != null && activity != null) {
         AdLog.d("third","[A4G] [激励] 开始show，adId：" + this.adId);
         this.rewardedAd.show(activity, new ForwardingCallback(this, 7));
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onEvent(String s, BidInfo bidInfo) {
   }

   @Override
   public void destroy() {
      if (this.rewardedAd != null) {
         // Only drops the reference; no SDK destroy call is made here.
         this.rewardedAd = null;
      }
   }
}
