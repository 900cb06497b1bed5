// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import sdk.AdSdk;

/** The SDK's hold on the application it was started with, and the app's name and icon. */
public final class AdContext {
    private static final AdContext INSTANCE = new AdContext();

    public int appLogo;
    public String appName;

    public static AdContext getInstance() { return get(); }

    public static AdContext get() {
        Context context = INSTANCE.getContext();
        if (context != null && INSTANCE.appName == null) {
            ApplicationInfo info = context.getApplicationInfo();
            INSTANCE.appLogo = info.icon;
            INSTANCE.appName = String.valueOf(context.getPackageManager().getApplicationLabel(info));
        }
        return INSTANCE;
    }

    public Context getContext() { return AdSdk.getInstance().getContext(); }
}
