// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.admanager.log;

import android.util.Log;

public final class AdLog {
    private AdLog() {}

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }

    public static void e(String msg) { Log.e("AdLog", msg); }
}
