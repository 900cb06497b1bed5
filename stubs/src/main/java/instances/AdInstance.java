// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package instances;

/** One placement's loaded ad as the SDK holds it. */
public class AdInstance {
}
