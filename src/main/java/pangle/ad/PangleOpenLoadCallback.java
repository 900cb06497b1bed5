/*
 * Handles the load result of a bid-string Pangle app-open request by storing the ad on its
 * PangleOpenAdController and forwarding success or failure.
 */
package pangle.ad;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;

import com.optimobi.ads.admanager.log.AdLog;
import logutil.LogAppender;

public final class PangleOpenLoadCallback implements PAGAppOpenAdLoadListener {

    public final PangleOpenAdController owner;

    public final String adId;

    @Override
    public void onAdLoaded(PAGAppOpenAd openAd) {
        AdLog.d("third", new StringBuilder("[Pangle] [开屏] 加载成功，adId：").append(
                adId).toString());

        // Unlike the listener inside loadAd, no price is read here; the ad is set before
        // notifyAdLoaded so a show triggered by that call finds it.
        owner.ad = openAd;
        owner.notifyAdLoaded();
    }

    @Override
    public void onError(int code, String message) {
        StringBuilder builder = new StringBuilder("[Pangle] [开屏] 加载失败，adId：");
        LogAppender.append(builder, adId, " code：", code, " message：");
        AdLog.d("third", builder.append(message).toString());

        owner.notifyAdLoadFailed(-1001, code, message);
    }

    public PangleOpenLoadCallback(PangleOpenAdController controller, String adId) {
        this.owner = controller;
        this.adId = adId;
    }
}
