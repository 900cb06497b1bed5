/*
 * Relays the full-screen events of a loaded app-open ad to the AppOpenManager that is reached
 * through the load callback that built this object. Show and click events go to the per-source
 * callbacks when AdUtil.sourceIndex maps the manager's adSourceId to an index, and to the generic
 * ones otherwise. Dismissal goes to onClosed and a show failure goes to onShowFailed. Clicks also
 * raise the manager's clickCount, which show resets, so the click limit applies to a single
 * showing.
 */
package ads.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.optimobi.ads.admanager.log.AdLog;

import settings.AdSettings;

public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final AppOpenLoadCallback loader;

    public AppOpenFullScreenCallback(AppOpenLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdLog.d("third", "[Admob] [开屏] show成功，adId：" + loader.manager.adUnitId);
        int index = -1;
        // sourceIndex returns -1 for an unmapped source, and that selects the generic onShown
        // path.
        if ((index = AdUtil.sourceIndex(loader.manager.adSourceId)) > -1) {
            loader.manager.onSourceShown(index);
        } else {
            loader.manager.onShown();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AdLog.d("third", "[Admob] [开屏] show失败，adId：" + loader.manager.adUnitId
            + " code：" + adError.getCode() + " message：" + adError.toString());

        // The SDK error code is passed on beside a fixed code, and the manager tag and unit id are
        // prefixed to the message.
        loader.manager.onShowFailed(-4001, adError.getCode(), loader.manager.tag + " | adId = " + loader.manager.adUnitId + " | " + adError.toString());

    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdLog.d("third", "[Admob] [开屏] 关闭，adId：" + loader.manager.adUnitId);
        loader.manager.onClosed();
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();

        AdLog.d("third", "[Admob] [开屏] 点击，adId：" + loader.manager.adUnitId);
        int index = -1;
        if ((index = AdUtil.sourceIndex(loader.manager.adSourceId)) > -1) {
            loader.manager.onSourceClicked(index);
        } else {
            loader.manager.onClicked();
        }

        // Close the ad activity once the configured click limit is reached.
        AppOpenManager manager = loader.manager;
        manager.clickCount++;
        int ad_click_limit = AdSettings.getInstance().getClickLimit();
        // With a limit of 2, the second click after a show closes the ad activity; a limit of 0 or
        // below never closes it.
        boolean need_ck = ad_click_limit > 0 && manager.clickCount >= ad_click_limit;
        if (need_ck) {
            manager.closeAdActivity();
        }
    }
}
