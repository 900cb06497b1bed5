package app.ad;

import com.optimobi.ads.optAdApi.bean.OptAdInfo;

/**
 * What the app hears while an ad it asked for is shown: prepared, shown (with the platform and its
 * eCPM), clicked, rewarded and closed (whether it was shown at all). Written in Java so that the
 * listeners, written in Kotlin, may take the ad info as nullable or not.
 */
public interface AdEventListener {
    void onAdPrepare();

    void onAdShow(int platformId, double ecpm);

    void onAdClose(boolean didShow);

    void onAdClick(int platformId, double ecpm);

    void onAdReward(OptAdInfo info, int amount);
}
