// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optUtils;

import java.util.HashMap;
import java.util.Map;

/** The eCPM last recorded per key; nothing is recorded, as no ad pays. */
public final class AdmobEcpmUtil {
    private static final AdmobEcpmUtil INSTANCE = new AdmobEcpmUtil();
    private final Map<String, Double> ecpms = new HashMap<>();

    public static AdmobEcpmUtil getInstance() { return INSTANCE; }

    public synchronized double getEcpm(String key) {
        Double ecpm = ecpms.get(key);
        return ecpm == null ? 0.0 : ecpm;
    }
}
