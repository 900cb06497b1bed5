// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.listener;

import com.optimobi.ads.optAdApi.bean.OptAdError;
import com.optimobi.ads.optAdApi.bean.OptAdInfo;
import com.optimobi.ads.optAdApi.bean.OptStatus;

public interface OptAdLoadExListener extends OptAdLoadListener {
    void onInstanceLoadEnd(OptStatus status, OptAdInfo info, OptAdError error);
}
