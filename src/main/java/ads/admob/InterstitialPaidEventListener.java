/*
 * Turns each AdMob paid event of a rewarded interstitial into an ad event and passes it to the ad,
 * which it reaches through the load callback and its task.
 */
package ads.admob;

import ads.AdUnitHelper;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import ecpm.EcpmCache;
import event.AdEvent;

public final class InterstitialPaidEventListener implements OnPaidEventListener {

    public InterstitialPaidEventListener(RewardedInterstitialLoadTask.RewardedInterstitialLoaderCallback owner, double ecpm) {
        this.owner = owner;
        this.ecpm = ecpm;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        AdmobRewardedInterstitial ad = this.owner.task.owner;
        double floorEcpm = this.ecpm;
        AdEvent event = AdUtil.createAdEvent(6, adValue, ad.adSourceId, ad.adSourceInstanceId);

        // With a positive floor from the load, a paid value whose kept price differs from the ad's
        // kept eCPM is recorded, and the event is marked floor priced.
        if (floorEcpm > 0.0F) {

            double ecpm = AdUnitHelper.keptPrice(event.value);
            if (ecpm != ad.ecpm) {
                EcpmCache.getInstance().recordPaidValue(ad.adId, event.value);
            }
            event.floorPriced = true;
        }

        ad.notifyPaidEvent(event);
        ad.trackPaidEvent(event);
    }

    public final RewardedInterstitialLoadTask.RewardedInterstitialLoaderCallback owner;
    public final double ecpm;
}
