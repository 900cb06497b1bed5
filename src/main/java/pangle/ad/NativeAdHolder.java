/*
 * Wraps a loaded Pangle native ad with its bid listener and ad id, so NativeInteractionListener
 * can report every click and a single impression for each time awaitingShow is armed.
 */
package pangle.ad;

import adunit.AdBidder;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import j1.BaseNativeAd;

public final class NativeAdHolder extends BaseNativeAd {

    /**
     * 当收到 onAdShowed 之后，重置为 false
     */
    public boolean awaitingShow = false;

    public final AdBidder bidListener;
    public String adId;

    public NativeAdHolder(PAGNativeAd nativeAd, AdBidder listener, String adId) {
        super(2);
        this.ad = nativeAd;
        this.bidListener = listener;
        this.adId = adId;
    }

}
