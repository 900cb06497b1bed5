// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
package com.amazon.device.ads;

public final class SDKUtilities {
    private SDKUtilities() {}

    /** The price point of a winning bid; there is none here. */
    public static String getPricePoint(DTBAdResponse response) { return ""; }
}
