/*
 * Relays banner events from the SDK listener to a BannerAdapter, logging each one with the unit
 * id. Load success, load failure, open and close map straight onto notifyLoaded, notifyLoadFailed,
 * notifyClick and notifyClose, so an open counts as the click here. Impressions depend on the
 * adapter's shown flag.
 */
package ads.adapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.optimobi.ads.admanager.log.AdLog;

public final class BannerListener extends AdListener {
    public final BannerAdapter banner;
    public final String adId;

    public BannerListener(BannerAdapter banner, String adId) {
        this.banner = banner;
        this.adId = adId;
    }

    @Override
    public void onAdLoaded() {
        AdLog.d("third", "[A4G] [Banner] 加载成功，adId：" + this.adId);
        banner.notifyLoaded();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        AdLog.d("third", "[A4G] [Banner] 加载失败，adId：" + this.adId + " code：" + error.getCode() + " message：" + error.toString());
        // -1001 is passed as the first code, next to the SDK's own error code.
        banner.notifyLoadFailed(-1001, error.getCode(), "AdMob no msg, BannerAd Load Fail, errorMsg = " + error.toString());
    }

    @Override
    public void onAdOpened() {
        AdLog.d("third", "[A4G] [Banner] 点击，adId：" + this.adId);
        banner.notifyClick();
    }

    @Override
    public void onAdClosed() {
        AdLog.d("third", "[A4G] [Banner] 关闭，adId：" + this.adId);
        banner.notifyClose();
    }

    @Override
    public void onAdImpression() {
        BannerAdapter adapter = this.banner;
        // If the view is already shown, the impression is reported immediately.
        if (adapter.shown) {
            AdLog.d("third", "[A4G] [Banner] show成功，adId：" + this.adId);
            this.banner.notifyShown();
        } else {
            // Not attached yet; show() reports the impression later
            adapter.impressionPending = true;
        }
    }
}
