package ads.admob;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import ecpm.EcpmCache;
import event.AdEvent;

import java.util.Random;

/**
 * Forwards interstitial paid events as an AdEvent of type 2, using the owner's current source ids.
 */
public final class InterstitialPaidListener implements OnPaidEventListener {

    public final double floor;
    public final AdmobInterstitialAd owner;

    public InterstitialPaidListener(AdmobInterstitialAd owner, double floor) {
        this.owner = owner;
        this.floor = floor;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        AdEvent adEvent = AdUtil.createAdEvent(2,adValue,owner.adSourceId,owner.adSourceInstanceId);

        // When AdUnitHelper.isTestMode(owner.config) holds, the reported price is replaced with a random value from
        // 0 to 99.
        if (AdUnitHelper.isTestMode(owner.config)) {
            adEvent.price = (long) new Random().nextInt(100);
        }
        // Only loads with a positive floor mark the event cached. markPaid is called only when
        // AdUnitHelper.keptPrice(price) differs from the price stored at load.
        if (floor > 0) {
            if (AdUnitHelper.keptPrice(adEvent.price) != owner.price) {
                EcpmCache.getInstance().markPaid(owner.adId, adEvent.price);
            }
            adEvent.cached = true;
        }
        owner.reportPaid(adEvent);
        owner.reportRevenue(adEvent);
    }
}
