// Stand-in for the NSZB SDK (com.nszb, not a public library): called members only. The app only
// starts it with its Application; nothing else of it is called, so the stand-in keeps the
// application and does nothing more.
package com.nszb;

import android.app.Application;

public final class NSZB {
    private static Application application;

    private NSZB() {}

    /** Start-up with the application. */
    public static void A(Application app) {
        application = app;
    }
}
