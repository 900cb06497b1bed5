package ads.admob;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import ecpm.EcpmCache;
import event.AdEvent;

/**
 * Turns an AdMob paid event for the app-open ad into an AdEvent of type 5.
 */
public final class PaidEventHandler implements OnPaidEventListener {
    public final AppOpenLoadCallback loadCallback;

    public final double cpm;

    public PaidEventHandler(AppOpenLoadCallback loadCallback, double cpm) {
        this.loadCallback = loadCallback;
        this.cpm = cpm;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        AppOpenLoadCallback baseLoadCallback$iv = loadCallback;
        double extCpm$iv = cpm;
        AppOpenManager ref$iv = baseLoadCallback$iv.manager;

        AdEvent adEvent$iv = AdUtil.createAdEvent(5, adValue, ref$iv.adSourceId, ref$iv.adSourceInstanceId);
        // cpm is the floor price from the load; with no floor, revenue is reported without the
        // cache update or bidding flag.
        if (extCpm$iv > 0) {
            double old$iv = ref$iv.lastEcpm;
            double cur$iv = AdUnitHelper.f(adEvent$iv.revenue);
            // lastEcpm was stored through the same AdUnitHelper.f conversion, so both sides are compared
            // in the same form.
            if (cur$iv != old$iv) {
                EcpmCache.getInstance().onRevenueChanged(ref$iv.adUnitId, adEvent$iv.revenue);
            }
            adEvent$iv.bidding = true;
        }

        ref$iv.onRevenue(adEvent$iv);
        ref$iv.reportRevenue(adEvent$iv);
    }
}
