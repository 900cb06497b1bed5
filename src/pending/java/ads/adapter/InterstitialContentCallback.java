/*
 * Forwards full-screen events of a loaded interstitial to its InterstitialAdapter. It reaches the
 * adapter, and the unit id used in logs, through the InterstitialLoadCallback that built it.
 * Dismiss, show failure, show and click each map to the matching adapter notify call, after a log
 * line.
 */
package ads.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.optimobi.ads.admanager.log.AdLog;

public final class InterstitialContentCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback loadCallback;

    public InterstitialContentCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdLog.d("third", "[A4G] [插页] 关闭，adId：" + this.loadCallback.adId);
        loadCallback.adapter.notifyClose();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        AdLog.d("third", "[A4G] [插页] show失败，adId：" + this.loadCallback.adId + " code：" + error.getCode() + " message：" + error.toString());
        // The fixed code -4001 goes first and the SDK error code second. The message joins the
        // adapter tag, the unit id and the error text with " | ".
        loadCallback.adapter.notifyShowFailed(-4001, error.getCode(),
                loadCallback.adapter.tag + " | adId = " + loadCallback.adId + " | " + error.toString());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdLog.d("third", "[A4G] [插页] show成功，adId：" + this.loadCallback.adId);
        loadCallback.adapter.notifyShown();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AdLog.d("third", "[A4G] [插页] 点击，adId：" + this.loadCallback.adId);
        loadCallback.adapter.notifyClick();
    }

}
