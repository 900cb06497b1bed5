// The ad layer's helper that R8 had moved into billing's package (as s0_2): called members only.
package ads;

import android.content.res.Resources;
import adunit.AdConfig;

public final class AdUnitHelper {
    /** Whether a placement runs in the SDK's test mode; that comes with the SDK's settings, none here. */
    public static boolean isTestMode(AdConfig config) { return false; }

    /** A price as the SDK keeps it: as given. */
    public static double keptPrice(double price) { return price; }

    /** Density-independent pixels in pixels of this screen. */
    public static int dpToPx(float dp) { return Math.round(dp * Resources.getSystem().getDisplayMetrics().density); }
}
