// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package lifecycle;

import android.app.Activity;

/** The SDK's view of the app's activities: the one on top comes from its ActivityTracker. */
public final class ActivityStack {
    public static final class Holder {
        public static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static final class AppRuntime {
        public static final ActivityTracker tracker = ActivityTracker.Holder.INSTANCE;
    }

    public Activity currentActivity() { return AppRuntime.tracker.getTopActivity(); }

    public Activity current() { return currentActivity(); }
}
