// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.listener;

import com.optimobi.ads.optAdApi.bean.OptAdError;
import com.optimobi.ads.optAdApi.bean.OptAdInfo;

public interface OptAdShowListener {
    void onAdClicked(OptAdInfo info);

    void onAdShowSuccess(OptAdInfo info);

    void onAdClose(OptAdInfo info);

    void onAdReward(OptAdInfo info, int amount);

    void onAdShowFailed(OptAdInfo info, OptAdError error);

    void onAdmobPingBack(OptAdInfo info);
}
