// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package adunit;

/** One placement's settings for a network, as the SDK hands them to the network's adapter. */
public class AdConfig {
}
