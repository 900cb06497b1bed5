// Stand-in for the TopOn / AnyThink ad SDK (com.anythink, not served here): called members only.
// It fetches no ad: every load reports a "no fill" error through the listener.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

/** Runs a listener's failure callback on the main thread, after the load call has returned. */
public final class NoFill {
    private NoFill() {}

    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
