// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
package com.amazon.device.ads;

import android.content.Context;
import android.os.Bundle;

public class DTBAdInterstitial {
    private final DTBAdInterstitialListener listener;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.listener = listener;
    }

    /** Nothing to render: the listener hears that the ad failed. */
    public void fetchAd(Bundle renderingBundle) {
        if (listener != null) listener.onAdFailed(null);
    }

    public void show() {}
}
