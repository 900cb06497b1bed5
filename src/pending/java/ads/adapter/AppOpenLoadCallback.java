/*
 * Receives the result of one app-open load request for a given unit id. On failure it passes the
 * SDK error code and text to the adapter. On success it hands the ad to the adapter, attaches
 * paid-event and full-screen callbacks to it, and then reports that the load finished.
 */
package ads.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.optimobi.ads.admanager.log.AdLog;

import events.PaidEventCallback;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final String adId;
    public final AppOpenAdapter adapter;

    public AppOpenLoadCallback(AppOpenAdapter appOpenAdapter, String adUnitId) {
        this.adapter = appOpenAdapter;
        this.adId = adUnitId;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        super.onAdFailedToLoad(error);
        AdLog.d("third", "[A4G] [开屏] 加载失败，adId：" + this.adId + " code：" + error.getCode() + " message：" + error.toString());
        adapter.notifyLoadFailed(-1001, error.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + error.toString());
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        AdLog.d("third", "[A4G] [开屏] 加载成功，adId：" + this.adId);
        // The ad is stored and its listeners attached before notifyLoaded. A show triggered by
        // that notification therefore finds a ready ad with its callbacks already in place.
        adapter.ad = appOpenAd;
        appOpenAd.setOnPaidEventListener(new PaidEventCallback(this, 7));

        appOpenAd.setFullScreenContentCallback(new AppOpenContentCallback(this));
        this.adapter.notifyLoaded();
    }

}
