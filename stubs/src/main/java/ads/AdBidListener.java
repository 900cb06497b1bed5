// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package ads;

/** What a bidder reports of its ad's clicks and impressions. */
public interface AdBidListener {
    void notifyClicked();
    void trackClick();
    void notifyShown();
    void trackImpression();
}
