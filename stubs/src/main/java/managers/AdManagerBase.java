// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package managers;

/** The SDK's base for its per-source managers of ad instances. */
public abstract class AdManagerBase<T> {
}
