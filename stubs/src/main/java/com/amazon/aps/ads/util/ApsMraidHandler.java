// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
// The static one-letter members are the SDK's own callback bodies that the app's merged-lambda
// dispatch classes call; as no ad is ever rendered here, they have nothing to do.
package com.amazon.aps.ads.util;

public abstract class ApsMraidHandler {
    public static void e(ApsMraidHandler handler) {}
}
