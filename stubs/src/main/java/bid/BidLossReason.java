// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package bid;

/** Why a bid lost the auction. */
public enum BidLossReason {
    BID_WIN_NOT_SHOW, AD_LOAD_FAIL, TIMEOUT
}
