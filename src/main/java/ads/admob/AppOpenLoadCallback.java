/*
 * Receives the outcome of an app-open load for one AppOpenManager, along with the floor and server
 * cpm that AppOpenLoadTask parsed. On success it stores the ad on the manager, attaches the
 * paid-event and full-screen callbacks, records the price, reads which ad source served the ad and
 * reports the load. On failure it notifies the eCPM cache and the manager.
 */
package ads.admob;

import androidx.annotation.NonNull;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.optUtils.AdmobEcpmUtil;

import org.jetbrains.annotations.NotNull;

import ecpm.EcpmCache;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

    /**
     * Floor price parsed from the extras, or -1.0 when the request had none; values at or below
     * zero skip all pricing.
     */
    public final double cpm;

    /**
     * The floor must beat this server cpm when no eCPM is cached for the unit; it is -1.0 when
     * absent.
     */
    public final double fallbackCpm;

    public AppOpenLoadCallback(AppOpenManager manager, double cpm, double fallbackCpm) {
        this.manager = manager;
        this.cpm = cpm;
        this.fallbackCpm = fallbackCpm;
    }

    @Override
    public final void onAdLoaded(@NonNull AppOpenAd ad) {
        super.onAdLoaded(ad);

        AdLog.d("third", "[Admob] [开屏] 加载成功，adId：" + manager.adUnitId);
        // Stored first because show, the paid handler and the full-screen callback all read the ad
        // and its ids from the manager.
        manager.appOpenAd = ad;

        manager.appOpenAd.setOnPaidEventListener(new PaidEventHandler(this, cpm));

        manager.appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this));

        if (cpm > 0) {
            EcpmCache.getInstance().onLoadSuccess(manager.adUnitId, cpm);
            // Kept in AdUnitHelper.keptPrice form so that PaidEventHandler can compare later
            // revenue in the same form.
            manager.lastEcpm = AdUnitHelper.keptPrice(cpm);
        }

        int index = -1;
        try {
            // The serving adapter's info supplies the source ids that pick per-source callbacks
            // and tag revenue events.
            AdapterResponseInfo info = manager.appOpenAd.getResponseInfo().getLoadedAdapterResponseInfo();
            if (info != null) {
                manager.adSourceId = info.getAdSourceId();

                manager.adSourceInstanceId = info.getAdSourceInstanceId();

                if ((index = AdUtil.sourceIndex(manager.adSourceId)) > -1) {
                    // This is the same price rule as AppOpenManager.reportLoaded, but here the
                    // load is reported through onSourceLoaded with the source index.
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
                    manager.onSourceLoaded(index);
                } else {
                    AppOpenManager.reportLoaded(manager, cpm, fallbackCpm);
                }
            } else {
                AppOpenManager.reportLoaded(manager, cpm, fallbackCpm);
            }
        } catch (Exception e) {
            // An exception while reading the response info, such as a null response, still ends in
            // reportLoaded, so the load is reported.
            e.printStackTrace();

            AppOpenManager.reportLoaded(manager, cpm, fallbackCpm);
        }
    }

    @Override
    public final void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        if (cpm > 0) {
            EcpmCache.getInstance().onLoadFail(manager.adUnitId, cpm);
        }

        AdLog.d("third", "[Admob] [开屏] 加载失败，adId：" + manager.adUnitId
            + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());

        manager.onLoadFailed(-1001, loadAdError.getCode(), "AdMob no msg, "
            + " onAdFailedToLoad errorMsg = " + loadAdError.toString());
    }

}
