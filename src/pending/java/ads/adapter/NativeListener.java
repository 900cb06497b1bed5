/*
 * Relays native ad events from the SDK listener to a SearchListener, logging each one with the
 * unit id. The clicked flag keeps one user action from being reported as two clicks. onAdClicked
 * sets the flag and reports the click, onAdOpened reports a click only when the flag is unset, and
 * impressions, opens and closes all clear the flag.
 */
package ads.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.optimobi.ads.admanager.log.AdLog;

public final class NativeListener extends AdListener {
    public final String adId;
    public final SearchListener adapter;

    public NativeListener(SearchListener adapter, String adId) {
        this.adapter = adapter;
        this.adId = adId;
    }

    /**
     * True from onAdClicked until the next impression, open or close.
     */
    public boolean clicked = false;


    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError e) {
        super.onAdFailedToLoad(e);
        AdLog.d("third", "[A4G] [原生] 加载失败，adId：" + this.adId + " code：" + e.getCode() + " message：" + e.toString());
        adapter.notifyLoadFailed(-1001, e.getCode(), e.toString());
    }

    @Override
    public void onAdImpression() {
        clicked = false;
        AdLog.d("third", "[A4G] [原生] show成功，adId：" + this.adId);
        adapter.notifyShown();
    }

    @Override
    public void onAdOpened() {
        // Report the click here only if onAdClicked has not already done so
        if (!this.clicked) {
            // Example: a click followed by an open gives one notifyClick, and an open without a
            // click also gives one.
            adapter.notifyClick();
        }
        clicked = false;
        // The open itself is reported whether or not a click preceded it.
        adapter.notifyOpened();
    }

    @Override
    public void onAdClicked() {
        clicked = true;
        AdLog.d("third", "[A4G] [原生] 点击，adId：" + this.adId);
        adapter.notifyClick();
    }

    @Override
    public void onAdClosed() {
        clicked = false;
        AdLog.d("third", "[A4G] [原生] 关闭，adId：" + this.adId);
        adapter.notifyClose();
    }
}
