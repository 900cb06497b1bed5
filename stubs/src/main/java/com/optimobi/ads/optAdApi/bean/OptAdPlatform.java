// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.bean;

public final class OptAdPlatform {
    private OptAdPlatform() {}

    /** The names of the platform ids that the app's adapters use (4, 26, 28); others by number. */
    public static String getPlatFormName(int platformId) {
        switch (platformId) {
            case 4: return "Admob";
            case 26: return "TopOn";
            case 28: return "A4G";
            default: return "Platform" + platformId;
        }
    }
}
