// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package bid;

import com.optimobi.ads.ad.data.OptAdInfoInner;

/** Told whether a network's bid won or lost; networks name the two callbacks either way. */
public interface BidResultListener {
    default void onWin(OptAdInfoInner win, OptAdInfoInner self) {}
    default void onLoss(OptAdInfoInner win, OptAdInfoInner self, BidLossReason reason) {}
    default void notifyWin(OptAdInfoInner win, OptAdInfoInner self) {}
    default void notifyLoss(OptAdInfoInner win, OptAdInfoInner self, BidLossReason reason) {}
}
