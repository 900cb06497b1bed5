// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdOpen(View view);

    void onImpressionFired(View view);

    void onAdLeftApplication(View view);

    void onAdClicked(View view);

    void onAdClosed(View view);
}
