// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
package com.amazon.device.ads;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** Renders a fetched bid; as none is ever fetched, it stays empty. */
public class DTBAdView extends FrameLayout {
    private final DTBAdBaseBannerListener listener;

    public DTBAdView(Context context, DTBAdBaseBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    /** Nothing to render: the listener hears that the ad failed. */
    public void fetchAd(Bundle renderingBundle) {
        if (listener != null) listener.onAdFailed(this);
    }

    public void destroy() {}
}
