// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package thread;

import android.os.Handler;
import android.os.Looper;

/** Runs the SDK's callbacks on the main thread. */
public final class MainExecutor {
    private static final MainExecutor INSTANCE = new MainExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainExecutor instance() { return INSTANCE; }

    public void post(Runnable runnable) { handler.post(runnable); }
}
