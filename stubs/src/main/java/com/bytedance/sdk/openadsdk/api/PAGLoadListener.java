// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here): called members
// only. It fetches no ad: every load reports a "no fill" error to the load listener.
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<Ad> {
    void onAdLoaded(Ad ad);

    void onError(int code, String message);
}
