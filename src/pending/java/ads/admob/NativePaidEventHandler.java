/*
 * Applies the app-open revenue rule to a banner: each paid event becomes an AdEvent for the outer
 * AdmobBannerAd of the task. With a positive cpm the event is marked as bidding. If the kept
 * revenue also differs from the ad's stored price, the eCPM cache is updated for the ad's id.
 * onRevenue and reportRevenue then run.
 */
package ads.admob;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import ecpm.EcpmCache;
import event.AdEvent;

public final class NativePaidEventHandler implements OnPaidEventListener {
    public final AdmobBannerAd.BannerTask task;

    public final double cpm;

    public NativePaidEventHandler(AdmobBannerAd.BannerTask task, double cpm) {
        this.task = task;
        this.cpm = cpm;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        AdmobBannerAd.BannerTask bannerTask$iv = task;
        double cpm$iv = cpm;

        AdmobBannerAd ref$iv = bannerTask$iv.outer;

        AdEvent adEvent$iv = AdUtil.createAdEvent(1, adValue, ref$iv.adSourceId, ref$iv.adSourceInstanceId);
        if (cpm$iv > 0) {
            double old$iv = ref$iv.price;
            double cur$iv = AdUnitHelper.keptPrice(adEvent$iv.revenue);
            // Only a change from the stored price reaches the cache; equal revenue leaves the
            // cache untouched.
            if (cur$iv != old$iv) {
                EcpmCache.getInstance().onRevenueChanged(ref$iv.adId, adEvent$iv.revenue);
            }
            adEvent$iv.bidding = true;
        }
        ref$iv.onRevenue(adEvent$iv);
        ref$iv.reportRevenue(adEvent$iv);
    }
}
