/*
 * Holds the state of one AdMob rewarded interstitial that the load task and its callbacks fill in:
 * the loaded ad, its unit id, the serving adapter's source ids and a kept eCPM. selectEcpm decides
 * whether to report a floor eCPM before signalling a successful load.
 */
package ads.admob;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.optimobi.ads.optUtils.AdmobEcpmUtil;

import adunit.AdAdapter;
import adunit.AdConfig;

/**
 * 激励插页广告 ，  full screen ads
 */
public final class AdmobRewardedInterstitial extends AdAdapter {

    public AdmobRewardedInterstitial(AdConfig adConfig) {
        super(adConfig);
    }

    public RewardedInterstitialAd rewardedInterstitialAd;
    public final String tag = AdmobRewardedInterstitial.class.getSimpleName();
    public String adId = "";

    public Handler handler = new Handler(Looper.getMainLooper());

    public String adSourceId = "";
    public String adSourceInstanceId = "";

    /**
     * Stays -1 until a load with a positive floor stores the kept floor price here.
     */
    public double ecpm = -1;

    public static void selectEcpm(AdmobRewardedInterstitial admobRewardedInterstitial, double ecpm, double serverEcpm) {
        boolean update = false;
        if (ecpm > 1e-12) {
            String key = admobRewardedInterstitial.adId + "" + "_" + String.valueOf(4);
            double localCpm = AdmobEcpmUtil.getInstance().getEcpm(key);
            // A cached eCPM wins over the server one. Floor 2.5 with cached 3.0 reports nothing,
            // while with no cache and server 2.0 it reports 2.5.
            if (localCpm > 1.0E-12D) {
                if (ecpm > localCpm) {
                    update = true;
                }
            } else if (ecpm > serverEcpm) {
                update = true;
            }
        }

        if (update) {
            admobRewardedInterstitial.setEcpm(ecpm);
        }
        admobRewardedInterstitial.notifyLoadSuccess();
    }

}
