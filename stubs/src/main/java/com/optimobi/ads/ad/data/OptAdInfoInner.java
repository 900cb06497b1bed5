// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package com.optimobi.ads.ad.data;

import bid.BidInfo;

/** One ad as the SDK's auction knows it: its network, its real eCPM and the bid it came with. */
public class OptAdInfoInner {
    private int platformId;
    private double realEcpm;
    private BidInfo bidInfo;

    public int getPlatformId() { return platformId; }
    public double getRealEcpm() { return realEcpm; }
    public void setBidInfo(BidInfo bidInfo) { this.bidInfo = bidInfo; }
}
