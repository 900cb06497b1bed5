/*
 * Turns a paid event from a loaded app-open ad into an AdEvent for the manager. When the load
 * carried a positive floor cpm, the event is marked as bidding. In that case a revenue that
 * differs from the stored lastEcpm also updates the eCPM cache. The event then goes to onRevenue
 * and then to reportRevenue.
 */
package ads.admob;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import ecpm.EcpmCache;
import event.AdEvent;

public final class PaidEventHandler implements OnPaidEventListener {
    public final AppOpenLoadCallback loadCallback;

    public final double cpm;

    public PaidEventHandler(AppOpenLoadCallback loadCallback, double cpm) {
        this.loadCallback = loadCallback;
        this.cpm = cpm;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        AppOpenManager manager = loadCallback.manager;

        // The source ids come from the manager, as set by the load callback or by show.
        AdEvent adEvent = AdUtil.createAdEvent(5, adValue, manager.adSourceId, manager.adSourceInstanceId);
        if (cpm > 0) {
            double oldEcpm = manager.lastEcpm;
            double newEcpm = AdUnitHelper.keptPrice(adEvent.revenue);
            // lastEcpm was stored through the same AdUnitHelper.keptPrice conversion, so both sides are compared
            // in the same form.
            if (newEcpm != oldEcpm) {
                EcpmCache.getInstance().onRevenueChanged(manager.adUnitId, adEvent.revenue);
            }
            adEvent.bidding = true;
        }

        manager.onRevenue(adEvent);
        manager.reportRevenue(adEvent);
    }
}
