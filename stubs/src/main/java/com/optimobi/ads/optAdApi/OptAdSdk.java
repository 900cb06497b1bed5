// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.optimobi.ads.optAdApi.bean.OptAdError;
import com.optimobi.ads.optAdApi.bean.OptAdErrorEnum;
import com.optimobi.ads.optAdApi.bean.OptAdInfo;
import com.optimobi.ads.optAdApi.bean.OptStatus;
import com.optimobi.ads.optAdApi.listener.OptAdLoadListener;
import com.optimobi.ads.optAdApi.listener.OptAdShowListener;
import com.optimobi.ads.optAdApi.renderview.IRenderView;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OptAdSdk {
    private static volatile Application application;
    private static WeakReference<Activity> baseActivity = new WeakReference<>(null);
    /** Placements whose last load has ended. */
    private static final Set<String> loadEnded = ConcurrentHashMap.newKeySet();

    private OptAdSdk() {}

    public static void init(Application app) {
        if (application == null) app.registerActivityLifecycleCallbacks(lifecycle.ActivityTracker.Holder.INSTANCE);
        application = app;
    }

    public static boolean isInit() { return application != null; }

    /** The activity full-screen ads are shown over. */
    public static void setBaseActivity(Activity activity) { baseActivity = new WeakReference<>(activity); }

    /** The SDK tells its server that the user registered; there is no server here. */
    public static void reportRegister(Context context) {}

    /**
     * Loads a placement: the waterfall holds no ad, so the listener hears a failed end on the main
     * thread, after this call has returned. From then on the placement's load is complete.
     */
    public static void loadAd(final String placementId, final OptAdLoadListener listener) {
        loadEnded.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loadEnded.add(placementId);
            if (listener != null) {
                OptAdErrorEnum noAd = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(noAd.getCode(), 0, noAd.getMsg()));
            }
        });
    }

    public static boolean isLoadComplete(String placementId) { return loadEnded.contains(placementId); }

    /** The ad a placement could show now; there is never one. */
    public static OptAdInfo getReadyAdInfo(String placementId) { return null; }

    /** Counts a chance to show at a position (the SDK's reporting); nothing is counted here. */
    public static void shouldShow(String placementId, String position) {}

    /** Shows a full-screen ad: none is ready, so nothing shows and false comes back. */
    public static boolean show(Activity activity, String placementId, String position, OptAdShowListener listener) {
        return false;
    }

    /** Renders a native ad into the container with the app's layout: none is ready, so null. */
    public static IRenderView showNative(ViewGroup container, String placementId, String position, int layoutResId, OptAdShowListener listener) {
        return null;
    }

    /** Renders a banner into the container on the given background: none is ready, so null. */
    public static IRenderView showBanner(ViewGroup container, String placementId, String position, int backgroundColor, OptAdShowListener listener) {
        return null;
    }

    /** Stops reloading a placement by itself; it never reloads here. */
    public static void stopAutoLoad(String placementId) {}
}
