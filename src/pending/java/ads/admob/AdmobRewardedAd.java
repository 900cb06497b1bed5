/*
 * Loads and shows an AdMob rewarded ad for the ad framework. loadAd picks the unit id, then on the
 * main thread reads floor and server eCPMs from the local extras, builds the request and starts
 * the load. The anonymous load callback stores the ad, attaches paid-event and full-screen
 * callbacks, records the floor outcome in the eCPM cache and picks which eCPM to report before
 * signalling success. showAd refreshes the adapter's source ids from the loaded ad and shows it
 * with a TaggedCallback as the reward listener. destroyAd drops the ad reference.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;

import adunit.AdConfig;
import adunit.AdFormat;
import bid.BidInfo;
import ecpm.EcpmCache;
import app.callback3.TaggedCallback;
import core.AdContext;

public final class AdmobRewardedAd extends AdFormat<RewardedAd> {
    public RewardedAd rewardedAd;
    public final String tag = AdmobRewardedAd.class.getSimpleName();
    public String adId = "";
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 0 at the start of each show.
     */
    public int tryIndex = 0;
    public String adSourceId = "";
    public String adSourceInstanceId = "";
    /**
     * Stays -1 until a load with a positive floor stores the kept floor price here.
     */
    public double ecpm = -1;

    public AdmobRewardedAd(AdConfig adConfig) {
        super(adConfig);
    }

    /**
     * Reports the floor eCPM when it beats the cached eCPM (or, without one, the server eCPM),
     * then signals a successful load.
     */
    public static void selectEcpm(AdmobRewardedAd admobRewardedAd, double ecpm, double serverEcpm) {
        // The 1e-12 threshold treats zero and the -1 default as no floor, in which case only the
        // load success is signalled.
        if (ecpm > 1e-12) {
            String key = admobRewardedAd.adId + "_" + String.valueOf(4);
            double localCpm = AdmobEcpmUtil.getInstance().getEcpm(key);
            // The cache key is the unit id plus "_4", the same key the load callback reads.
            if (localCpm > 1e-12) {
                if (ecpm > localCpm) {
                    admobRewardedAd.setEcpm(ecpm);
                }
            } else if (ecpm > serverEcpm) {
                admobRewardedAd.setEcpm(ecpm);
            }
        }
        admobRewardedAd.notifyLoadSuccess();
    }

    @Override
    public void loadAd(String serverData, final Map<String, Object> localExtra) {
        // Test mode replaces the server-provided unit id with a fixed one.
        if (AdUnitHelper.isTestMode(config)) {
            adId = "ca-app-pub-3940256099942544/5224354917";
        } else {
            adId = serverData;
        }
        // Parsing and loading run on the main looper. adId is set before posting, so the posted
        // code and the callbacks read the chosen id.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLog.d("third", "[Admob] [激励] 开始加载，adId：" + adId);
                Context context = AdContext.getInstance().getContext();
                double cpmForFloor = -1, cpmForServer = -1;
                String cpmForFloorStr = "";
                // A missing or non-Double server value throws on unboxing and leaves it at -1. An
                // unparsable floor leaves the floor at -1, while the raw string still goes to the
                // request builder. Floors arrive in hundredths, so "250" means 2.5.
                try {
                    cpmForFloorStr = (String) localExtra.get("arg_cpm_for_floor");
                    cpmForFloor = TextUtils.isEmpty(cpmForFloorStr) ? -1 : Double.parseDouble(cpmForFloorStr) / 100;
                    cpmForServer = (double) localExtra.get("arg_cpm_for_server");
                } catch (Exception e) {

                }
                // Copied into effectively final locals so the anonymous callback can capture them.
                double finalCpmForFloor = cpmForFloor;
                double finalCpmForServer = cpmForServer;
                AdRequest.Builder requestBuilderWithExt = AdUtil.createRequestBuilder(cpmForFloorStr);
                AdRequest request = requestBuilderWithExt.build();
                RewardedAd.load(context, adId, request,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // Only a real floor is recorded as a failure.
                                if (finalCpmForFloor > 0) {
                                    EcpmCache.getInstance().recordLoadFailure(adId, finalCpmForFloor);
                                }
                                AdLog.d("third", "[Admob] [激励] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                                notifyLoadFailed(-1001,
                                        loadAdError.getCode(),
                                        "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                super.onAdLoaded(rewardedAd);
                                AdLog.d("third", "[Admob] [激励] 加载成功，adId：" + adId);
                                // The ad is stored and its callbacks are attached before any
                                // notification, so showAd and paid events work once success is
                                // reported.
                                AdmobRewardedAd.this.rewardedAd = rewardedAd;
                                rewardedAd.setOnPaidEventListener(new AdPaidEventListener(AdmobRewardedAd.this,finalCpmForFloor));
                                rewardedAd.setFullScreenContentCallback(new AdFullScreenCallback(AdmobRewardedAd.this));
                                // With a positive floor, the cache records that the floor filled,
                                // and the field keeps the floor's kept price.
                                if (finalCpmForFloor > 0) {
                                    EcpmCache.getInstance().recordLoadSuccess(adId, finalCpmForFloor);
                                    ecpm = AdUnitHelper.keptPrice(finalCpmForFloor);
                                }
                                try {
                                    // A null adapter info, or any exception, falls back to
                                    // selectEcpm, which signals success without a waterfall index.
                                    AdapterResponseInfo responseInfo = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
                                    if (responseInfo != null) {
                                        adSourceId = responseInfo.getAdSourceId();
                                        adSourceInstanceId = responseInfo.getAdSourceInstanceId();
                                        int waterfallIndex = AdUtil.getSourceIndex(adSourceId);
                                        if (waterfallIndex > -1) {
                                            // This repeats the selectEcpm choice inline so that
                                            // success can carry the waterfall index. Floor 2.5
                                            // with cached 3.0 reports nothing; with no cache and
                                            // server 2.0 it reports 2.5.
                                            if (finalCpmForFloor > 1e-12) {
                                                String key = adId + "_" + String.valueOf(4);
                                                double localCpm = AdmobEcpmUtil.getInstance().getEcpm(key);
                                                if (localCpm > 1e-12) {
                                                    if (finalCpmForFloor > localCpm) {
                                                        setEcpm(finalCpmForFloor);
                                                    }
                                                } else if (finalCpmForFloor > finalCpmForServer) {
                                                    setEcpm(finalCpmForFloor);
                                                }
                                            }
                                            notifyLoadSuccessWithSource(waterfallIndex);
                                        } else {
                                            selectEcpm(AdmobRewardedAd.this, finalCpmForFloor, finalCpmForServer);
                                        }
                                    } else {
                                        selectEcpm(AdmobRewardedAd.this, finalCpmForFloor, finalCpmForServer);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    selectEcpm(AdmobRewardedAd.this, finalCpmForFloor, finalCpmForServer);
                                }

                            }
                        });
            }
        });
    }

    @Override
    public void loadBidAd(final String serverData, final BidInfo bidInfo) {
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        AdLog.d("third", "[Admob] [激励] 开始调用show，adId：" + adId);
        // The ad is shown only when both a loaded ad and an activity exist. A true result means
        // show was called, not that the ad appeared.
        if (rewardedAd != null && activity != null) {
            try {
                // Source ids are refreshed from the loaded ad before showing. A failure to read
                // them is logged, and the show still goes ahead.
                AdapterResponseInfo responseInfo = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
                if (responseInfo != null) {
                    adSourceId = responseInfo.getAdSourceId();
                    adSourceInstanceId = responseInfo.getAdSourceInstanceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdLog.d("third", "[Admob] [激励] 开始show，adId：" + adId);
            tryIndex = 0;
            rewardedAd.show(activity, new TaggedCallback(this, 5));

            return true;
        } else {
            return false;
        }

    }

    @Override
    public void destroyAd() {
        // Dropping the reference makes showAd return false until the next load.
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }
}
