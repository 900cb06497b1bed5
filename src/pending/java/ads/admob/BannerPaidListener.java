/*
 * Turns a banner paid event into an AdEvent built with type 3 and the loader's source ids. The
 * event is then reported through the loader's reportPaid and reportRevenue. The fields it reads,
 * including adId and price, all come from owner.loader, so the listener depends on that loader's
 * state at payment time rather than at load time.
 */
package ads.admob;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import ecpm.EcpmCache;
import event.AdEvent;

public final class BannerPaidListener implements OnPaidEventListener {

    /**
     * The floor of the load this listener was attached to; only a value above 0 enables the cache
     * marking below.
     */
    public final double floor;
    public final BannerLoader.BannerLoadTask owner;

    public BannerPaidListener(BannerLoader.BannerLoadTask owner, double floor) {
        this.owner = owner;
        this.floor = floor;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        AdEvent adEvent = AdUtil.createAdEvent(3, adValue, owner.loader.adSourceId, owner.loader.adSourceInstanceId);
        // A positive floor marks the event cached. markPaid is called only when AdUnitHelper.keptPrice(price)
        // differs from the loader's stored price.
        if (floor > 0) {
            if (AdUnitHelper.keptPrice(adEvent.price) != owner.loader.price) {
                EcpmCache.getInstance().markPaid(owner.loader.adId, adEvent.price);
            }
            adEvent.cached = true;
        }
        owner.loader.reportPaid(adEvent);
        owner.loader.reportRevenue(adEvent);
    }
}
