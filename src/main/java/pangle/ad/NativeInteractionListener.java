/*
 * Forwards Pangle native-ad click and show callbacks to the holder's bid listener and logs each
 * one with the holder's ad id. A click is reported every time it fires. A show is reported only
 * while the holder's awaitingShow flag is set, and the flag is then cleared, so repeated
 * onAdShowed calls give one impression.
 */
package pangle.ad;

import ads.AdBidListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.optimobi.ads.admanager.log.AdLog;

public final class NativeInteractionListener implements PAGNativeAdInteractionListener {

    public final NativeAdHolder holder;

    public NativeInteractionListener(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAdClicked() {
        AdLog.d("third", "[Pangle] [原生] 点击，adId：" + holder.adId);
        // If the holder was built with a null listener, both click notifications are skipped and
        // only the log line remains.
        AdBidListener listener = holder.bidListener;
        if (listener != null) {
            listener.notifyClicked();
        }
        if (listener != null) {
            listener.trackClick();
        }
    }

    @Override
    public final void onAdDismissed() {

    }

    @Override
    public final void onAdShowed() {
        AdLog.d("third", "[Pangle] [原生] show成功，adId：" + holder.adId);
        if (holder.awaitingShow) {
            holder.awaitingShow = false;
            AdBidListener listener = holder.bidListener;
            if (listener != null) {
                listener.notifyShown();
                holder.bidListener.trackImpression();
            }
        }
    }
}
