// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optUtils;

public final class AdmobEcpmUtil {
    private static final AdmobEcpmUtil INSTANCE = new AdmobEcpmUtil();

    public static AdmobEcpmUtil getInstance() { return INSTANCE; }

    /** The eCPM the SDK last learnt for a unit; it learns none, as no ad is ever paid for. */
    public double getEcpm(String key) { return 0.0; }
}
