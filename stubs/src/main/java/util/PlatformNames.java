// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package util;

import com.optimobi.ads.optAdApi.bean.OptAdPlatform;

/** A network's name by the SDK's platform id. */
public final class PlatformNames {
    public static String platformName(int platformId) { return OptAdPlatform.getPlatFormName(platformId); }
}
