/*
 * Runs one AdMob rewarded interstitial load for an AdmobRewardedInterstitial, reading floor and
 * server eCPMs from the params map. The nested load callback keeps both values and stores the
 * loaded ad on the owner. It then attaches the paid-event listener and full-screen callback and
 * records the floor outcome in the eCPM cache. Finally it chooses which eCPM to report before
 * signalling success, with or without a waterfall index.
 */
package ads.admob;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;

import ecpm.EcpmCache;
import core.AdContext;

public final class RewardedInterstitialLoadTask implements Runnable {

    public RewardedInterstitialLoadTask(AdmobRewardedInterstitial owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    public void run() {

        AdLog.d("third", "[Admob] [激励式插页] 开始加载，adId：" + this.owner.adId);
        Context context = AdContext.getInstance().getContext();
        // -1 marks a missing value; later checks treat anything not above zero as absent.
        double cpmForFloor = -1, cpmForServer = -1;
        String cpmForFloorStr = "";
        // A failure here keeps the values already set. A null or non-Double server value throws on
        // unboxing and leaves cpmForServer at -1. An unparsable floor string leaves cpmForFloor at
        // -1, while cpmForFloorStr still holds the raw text passed to the request builder.
        try {
            cpmForFloorStr = (String) params.get("arg_cpm_for_floor");
            // The floor string is in hundredths: "250" becomes 2.5.
            cpmForFloor = TextUtils.isEmpty(cpmForFloorStr) ? -1 : Double.parseDouble(cpmForFloorStr) / 100;
            cpmForServer = (double) params.get("arg_cpm_for_server");
        } catch (Exception e) {

        }
        AdRequest request = AdUtil.createRequestBuilder(cpmForFloorStr).build();
        // The callback is built with the parsed values, so it sees the -1 defaults whenever
        // parsing failed.
        RewardedInterstitialAd.load(context, this.owner.adId, request,
                new RewardedInterstitialLoaderCallback(cpmForFloor, cpmForServer));
    }

    /**
     * Load callback; the paid-event and full-screen callbacks reach the ad through {@link #task}.
     */
    public final class RewardedInterstitialLoaderCallback extends RewardedInterstitialAdLoadCallback {
        public final RewardedInterstitialLoadTask task = RewardedInterstitialLoadTask.this;
        private final double finalCpmForFloor;
        private final double finalCpmForServer;

        RewardedInterstitialLoaderCallback(double cpmForFloor, double cpmForServer) {
            this.finalCpmForFloor = cpmForFloor;
            this.finalCpmForServer = cpmForServer;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Only a real floor is recorded as a failure; the -1 default is skipped.
            if (finalCpmForFloor > 0) {
                EcpmCache.getInstance().recordLoadFailure(owner.adId, finalCpmForFloor);
            }
            AdLog.d("third", "[Admob] [激励式插页] 加载失败，adId：" + owner.adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
            owner.notifyLoadFailed(-1001,
                    loadAdError.getCode(),
                    "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
        }

        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            AdLog.d("third", "[Admob] [激励式插页] 加载成功，adId：" + owner.adId);
            owner.rewardedInterstitialAd = rewardedAd;
            // The listeners are attached before any notification, so a paid event or a show can
            // reach the ad as soon as the load is reported.
            rewardedAd.setOnPaidEventListener(new InterstitialPaidEventListener(this, finalCpmForFloor));
            owner.rewardedInterstitialAd.setFullScreenContentCallback(new RewardedInterstitialContentCallback(this));
            if (finalCpmForFloor > 0) {
                EcpmCache.getInstance().recordLoadSuccess(owner.adId, finalCpmForFloor);
                // This kept price is the value the paid-event listener compares each paid value
                // against.
                owner.ecpm = AdUnitHelper.keptPrice(finalCpmForFloor);
            }
            try {
                // A null adapter info, or any exception here, falls back to selectEcpm and a plain
                // load success.
                AdapterResponseInfo responseInfo = owner.rewardedInterstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();
                if (responseInfo != null) {
                    owner.adSourceId = responseInfo.getAdSourceId();
                    owner.adSourceInstanceId = responseInfo.getAdSourceInstanceId();
                    int waterfallIndex = AdUtil.getSourceIndex(owner.adSourceId);
                    if (waterfallIndex > -1) {
                        // This repeats the selectEcpm choice inline because success must carry the
                        // waterfall index. Floor 2.5 with no cached eCPM and server 2.0 sets 2.5;
                        // with cached 3.0 it sets nothing.
                        if (finalCpmForFloor > 1e-12) {
                            String key = owner.adId + "_" + String.valueOf(4);
                            double localCpm = AdmobEcpmUtil.getInstance().getEcpm(key);
                            if (localCpm > 1e-12) {
                                if (finalCpmForFloor > localCpm) {
                                    owner.setEcpm(finalCpmForFloor);
                                }
                            } else if (finalCpmForFloor > finalCpmForServer) {
                                owner.setEcpm(finalCpmForFloor);
                            }
                        }
                        owner.notifyLoadSuccessWithSource(waterfallIndex);
                    } else {
                        AdmobRewardedInterstitial.selectEcpm(owner, finalCpmForFloor, finalCpmForServer);
                    }
                } else {
                    AdmobRewardedInterstitial.selectEcpm(owner, finalCpmForFloor, finalCpmForServer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdmobRewardedInterstitial.selectEcpm(owner, finalCpmForFloor, finalCpmForServer);
            }
        }
    }

    public final AdmobRewardedInterstitial owner;
    public final Map params;
}
