// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here): called members
// only. It fetches no ad: every load reports a "no fill" error to the load listener.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.PAGBiddingAd;

/** A loaded native ad. None is ever made, as no ad loads. */
public interface PAGNativeAd extends PAGBiddingAd {}
