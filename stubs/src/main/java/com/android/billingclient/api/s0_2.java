// Stand-in for a helper of the Optimobi ad-mediation SDK's adapters (com.optimobi.ads, not served
// here) that R8 moved into this package: called members only.
package com.android.billingclient.api;

import android.content.res.Resources;
import adunit.AdConfig;

public final class s0_2 {
    /** Whether a placement runs in the SDK's test mode; that comes with the SDK's settings, none here. */
    public static boolean v(AdConfig config) { return false; }

    /** A price as the SDK keeps it: as given. */
    public static double f(double price) { return price; }

    /** Density-independent pixels in pixels of this screen. */
    public static int h(float dp) { return Math.round(dp * Resources.getSystem().getDisplayMetrics().density); }
}
