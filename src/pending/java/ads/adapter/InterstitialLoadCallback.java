/*
 * Handles the outcome of one interstitial load for a unit id. A failure is passed to the adapter
 * with the SDK code and error text. A success stores the ad on the adapter and attaches a
 * paid-event listener and an InterstitialContentCallback. Only then does it call notifyLoaded, so
 * anything reacting to that call can show the ad at once.
 */
package ads.adapter;

import androidx.annotation.NonNull;

import callbacks.PaidEventListener;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.optimobi.ads.admanager.log.AdLog;

public final class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
    public final String adId;
    public final InterstitialAdapter adapter;

    public InterstitialLoadCallback(InterstitialAdapter interstitialAdapter, String adUnitId) {
        this.adapter = interstitialAdapter;
        this.adId = adUnitId;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        super.onAdFailedToLoad(error);
        AdLog.d("third", "[A4G] [插页] 加载失败，adId：" + this.adId + " code：" + error.getCode() + " message：" + error.toString());
        adapter.notifyLoadFailed(-1001, error.getCode(), error.toString());
    }

    @Override
    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdLog.d("third", "[A4G] [插页] 加载成功，adId：" + this.adId);
        adapter.ad = interstitialAd;
        // Attached before notifyLoaded, so the ad already has this listener when it is first
        // shown.
        interstitialAd.setOnPaidEventListener(new PaidEventListener(this, interstitialAd, 4));
        interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
        this.adapter.notifyLoaded();
    }

}
