// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package util;

import android.app.Activity;

/** Whether an activity is one of a network's own screens, by its class name. */
public final class ActivityChecker {
    public static boolean matches(Activity activity, String name) {
        return activity != null && activity.getClass().getName().startsWith(name);
    }

    public static boolean isActivity(Activity activity, String name) { return matches(activity, name); }

    public static boolean isActivityOfPackage(Activity activity, String packageName) { return matches(activity, packageName); }
}
