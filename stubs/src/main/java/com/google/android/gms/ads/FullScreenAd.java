// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): called members
// only. No ad is ever loaded; every load reports "no fill" through the given callback.
package com.google.android.gms.ads;

import android.app.Activity;

/** What the full-screen formats share. None is ever created, as no load succeeds. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setOnPaidEventListener(OnPaidEventListener listener) {}

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public ResponseInfo getResponseInfo() { return null; }

    /** Nothing to show: the callback hears that the show failed. */
    protected void showNothing(Activity activity) {
        if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(0, "No ad to show.", "com.google.android.gms.ads"));
    }
}
