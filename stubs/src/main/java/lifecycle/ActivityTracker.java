// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import java.lang.ref.WeakReference;

/** The activity on top, as the SDK follows it through the application's activity callbacks. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    private WeakReference<Activity> top = new WeakReference<>(null);

    public Activity getTopActivity() { return top.get(); }

    @Override public void onActivityResumed(Activity activity) { top = new WeakReference<>(activity); }
    @Override public void onActivityDestroyed(Activity activity) {
        if (top.get() == activity) top = new WeakReference<>(null);
    }
    @Override public void onActivityCreated(Activity activity, Bundle state) { onActivityResumed(activity); }
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
}
