// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
// The static one-letter members are the SDK's own callback bodies that the app's merged-lambda
// dispatch classes call; as no ad is ever rendered here, they have nothing to do.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {}

    /** Reports "no fill" on the main thread, after this call has returned. */
    public void loadAd(DTBAdCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No fill, no bid is made here.")));
    }

    public static void c(DTBAdRequest request) {}
}
