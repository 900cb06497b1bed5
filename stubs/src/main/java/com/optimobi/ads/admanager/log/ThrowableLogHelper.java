// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.admanager.log;

import android.util.Log;

public final class ThrowableLogHelper {
    private ThrowableLogHelper() {}

    /** The throwable with its stack trace, as text for a log line. */
    public static String exception(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
