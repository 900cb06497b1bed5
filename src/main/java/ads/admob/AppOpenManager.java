/*
 * Adapter for one AdMob app-open placement. loadAd picks the unit id and orientation and posts an
 * AppOpenLoadTask to the main thread; the load callback then fills appOpenAd, the source ids and
 * lastEcpm and reports the load. show needs that loaded ad, refreshes the source ids and resets
 * the click counter. The full-screen callback calls closeAdActivity once clicks reach the
 * configured limit, and destroy drops the ad so that later shows return false.
 */
package ads.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;

import adunit.AdAdapter;
import adunit.AdConfig;
import bid.BidInfo;
import lifecycle.ActivityStack;
import util.ActivityChecker;

public final class AppOpenManager extends AdAdapter {

    public AppOpenManager(AdConfig config) {
        super(config, 0);
    }

    public final String tag = AppOpenManager.class.getSimpleName();

    /**
     * Bound to the main looper, so posted load tasks run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AppOpenAd appOpenAd;

    public String adUnitId = "";

    /**
     * Reset by show and raised by each click in AppOpenFullScreenCallback.
     */
    public int clickCount = 0;

    public String adSourceId = "";

    public String adSourceInstanceId = "";

    /**
     * Stays at -1.0 until a load with a positive floor cpm stores its kept price.
     */
    public double lastEcpm = -1.0;

    // Sets the price when it beats the cached eCPM (or the fallback price if none is cached), then reports the load.
    public static void reportLoaded(AppOpenManager manager, double cpm, double fallbackCpm) {
        // With cpm 0.5 and a cached eCPM of 0.4, the price is set. With no cached eCPM and a
        // fallback of 0.6, it is not set. A cpm of -1.0 skips pricing, but onLoaded still runs.
        if (cpm > 1e-12) {
            String key = manager.adUnitId + "_" + String.valueOf(4);
            double ecpm = AdmobEcpmUtil.getInstance().getEcpm(key);
            if (ecpm > 1e-12) {
                if (cpm > ecpm) {
                    manager.setPrice(cpm);
                }
            } else if (cpm > fallbackCpm) {
                manager.setPrice(cpm);
            }
        }
        manager.onLoaded();
    }

    @Override
    public final void setBidInfo(String unitId, BidInfo bidInfo) {

    }

    @Override
    public final void loadAd(int orientation, String refId, Map<String, Object> feed) {
        // Orientation 1 maps to portrait, and any other value maps to landscape.
        int orient = orientation == 1 ? AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT : AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;

        // When AdUnitHelper.isTestMode(config) holds, a fixed unit id replaces refId.
        if (AdUnitHelper.isTestMode(config)) {
            adUnitId = "ca-app-pub-3940256099942544/9257395921";
        } else {
            adUnitId = refId;
        }

        // The task is posted rather than run directly, so the load starts later on the main
        // thread.
        handler.post(new AppOpenLoadTask(this, feed, orient));
    }

    @Override
    public final boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Admob] [开屏] 开始调用show，adId：" + adUnitId);

        // Returns false when there is no activity, or when no ad has loaded or destroy has dropped
        // it.
        if (activity == null || appOpenAd == null) {
            return false;
        }

        try {
            AdapterResponseInfo result = appOpenAd.getResponseInfo().getLoadedAdapterResponseInfo();
            if (result != null) {
                adSourceId = result.getAdSourceId();
                adSourceInstanceId = result.getAdSourceInstanceId();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        AdLog.d("third", "[Admob] [开屏] 开始show，adId：" + adUnitId);

        // Reset before showing, so the click limit counts only the clicks of this showing.
        clickCount = 0;
        appOpenAd.show(activity);

        return true;
    }

    @Override
    public final boolean closeAdActivity() {
        boolean result = false;
        Activity activity = ActivityStack.AppRuntime.tracker.getTopActivity();
        // Only the SDK's ad activity is finished, and only when it is on top and not already
        // finishing; the result tells whether it was finished.
        if (activity != null && ActivityChecker.isActivity(activity, "com.google.android.gms.ads.AdActivity")
            && !activity.isFinishing()) {
            activity.finish();
            result = true;
        }

        return result;
    }

    @Override
    public final void destroy() {
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

}
