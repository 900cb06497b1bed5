package pangle.ad;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;

import logutil.LogAppender;

/**
 * This is the load listener for loadBidAd. No price is read from the loaded ad, unlike the
 * listener used by loadAd.
 */
public final class PangleOpenLoadCallback implements PAGAppOpenAdLoadListener {

    public final PangleOpenAdController owner;

    public final String adId;

    @Override
    public void onAdLoaded(PAGAppOpenAd openAd) {
        androidx.concurrent.futures.c_2.e(android.support.v4.media.b_2.a("[Pangle] [开屏] 加载成功，adId："),
                adId, "third");

        // The ad is set on the owner before notifying, so the controller can show it straight
        // away.
        owner.ad = openAd;
        owner.notifyAdLoaded();
    }

    @Override
    public void onError(int i, String s) {
        StringBuilder builder = android.support.v4.media.b_2.a("[Pangle] [开屏] 加载失败，adId：");
        LogAppender.append(builder, adId, " code：", i, " message：");
        androidx.concurrent.futures.c_2.e(builder, s, "third");

        // Errors use the same -1001 code as the controller's own listener, with the SDK code and
        // message kept.
        owner.notifyAdLoadFailed(-1001, i, s);
    }

    public PangleOpenLoadCallback(PangleOpenAdController controller, String adId) {
        this.owner = controller;
        this.adId = adId;
    }
}
