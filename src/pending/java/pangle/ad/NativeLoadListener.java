/*
 * Receives a Pangle native-ad load result for a FeedAdapter and stores the ad on the adapter. A
 * null ad is then reported as a load failure, while a non-null ad signals loaded. SDK errors pass
 * their code and message through as a load failure.
 */
package pangle.ad;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.optimobi.ads.admanager.log.AdLog;

public final class NativeLoadListener implements PAGNativeAdLoadListener {

    public final FeedAdapter adapter;
    public final String adId;

    public NativeLoadListener(FeedAdapter adapter, String adId) {
        this.adapter = adapter;
        this.adId = adId;
    }

    @Override
    public final void onAdLoaded(PAGNativeAd ad) {
        // Assigned before the null check, so a no-fill result also replaces any ad the adapter
        // held before with null.
        adapter.nativeAd = ad;
        if (ad == null) {
            int errorcode = -1;
            adapter.notifyLoadFailed(-1001, errorcode, "feedAdListener loaded success .but ad no fill ");
            AdLog.d("third", "[Pangle] [原生] 加载失败，adId：" + adId + " code：-1001 message：" + "feedAdListener loaded success .but ad no fill ");
            return;
        }
        AdLog.d("third", "[Pangle] [原生] 加载成功，adId：" + adId);
        adapter.notifyLoaded();
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.d("third", "[Pangle] [原生] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
        adapter.notifyLoadFailed(-1001, code, message);
    }



}
