// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here): called members
// only. It fetches no ad: every load reports a "no fill" error to the load listener.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

/** Runs a listener's failure callback on the main thread, after the load call has returned. */
public final class PAGNoFill {
    /** The SDK's "no ad" code. */
    public static final int CODE = 20001;
    public static final String MESSAGE = "No fill, no ad is served here.";

    private PAGNoFill() {}

    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
