// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.bean;

/** What the SDK tells about one ad. None is ever made, as no ad loads. */
public class OptAdInfo {
    private final int platformId;
    private final double ecpm;

    public OptAdInfo(int platformId, double ecpm) {
        this.platformId = platformId;
        this.ecpm = ecpm;
    }

    public int getPlatformId() { return platformId; }

    public double getEcpm() { return ecpm; }

    /** A one-line summary for logs. */
    public String getMainInfo() {
        return "platform=" + OptAdPlatform.getPlatFormName(platformId) + ", ecpm=" + ecpm;
    }
}
