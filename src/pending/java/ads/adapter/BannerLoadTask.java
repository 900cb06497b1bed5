/*
 * Builds one banner view for a BannerAdapter and starts its load. It creates the view and stores
 * it, together with the ad type, on the adapter before making the request. It picks a
 * medium-rectangle size for type 1002 and otherwise an anchored adaptive size from the screen
 * width. It then attaches BannerListener and a paid-event listener and requests the ad. Anything
 * thrown while requesting becomes a load failure on the adapter.
 */
package ads.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.applovin.exoplayer2.a.u_2;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.admanager.log.ThrowableLogHelper;

import core.AdContext;

public final class BannerLoadTask implements Runnable {
    public final BannerAdapter banner;
    public final int adType;
    public final String adId;

    public BannerLoadTask(BannerAdapter banner, int adType, String adId) {
        this.banner = banner;
        this.adType = adType;
        this.adId = adId;
    }

    @Override
    public void run() {
        BannerAdapter adapter = banner;
        int type = adType;
        String unitId = adId;
        AdSize size = null;
        // Cleared before the new view replaces the old one, so an impression from this load waits
        // for show.
        adapter.shown = false;
        Context context = AdContext.getInstance().getContext();
        AdManagerAdView view = new AdManagerAdView(context);
        // Stored before loading, so show and destroy can reach the view while the request is still
        // pending.
        adapter.adView = view;
        adapter.adType = type;

        if (type == 1002) {
            size = AdSize.MEDIUM_RECTANGLE;
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            // Uses the default display's metrics when a window manager is available, and falls
            // back to resource metrics otherwise.
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(metrics);
            } else {
                metrics = context.getResources().getDisplayMetrics();
            }

            // Screen width in dp for the adaptive banner size
            int widthDp = (int) ((float) metrics.widthPixels / metrics.density);
            // Example: a screen 1080 px wide at density 2.75 gives 392 dp, because the cast
            // truncates 392.7.
            size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
        }

        view.setAdSize(size);
        view.setAdUnitId(unitId);
        view.setAdListener(new BannerListener(adapter, unitId));
        view.setOnPaidEventListener(new u_2(adapter, view, 2));

        try {
            AdLog.d("third", "[A4G] [Banner] 开始加载，adId：" + unitId);
            AdManagerAdRequest request = (new AdManagerAdRequest.Builder()).build();
            view.loadAd(request);
        } catch (Throwable e) {
            // The inner catch keeps a failure while building the error report from escaping run.
            try {
                AdLog.d("third", "[A4G] [Banner] 加载失败，adId：" + unitId + " code：" + -2006 + " message：" + ThrowableLogHelper.exception(e));
                adapter.notifyLoadFailed(-2006, 0, "load banner exception, platformId = 4" + "error : " + ThrowableLogHelper.exception(e));
            } catch (Throwable ignored) {
            }
        }
    }
}
