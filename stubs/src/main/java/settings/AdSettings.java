// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package settings;

/**
 * The SDK's remote settings for closing a network's full-screen ad after clicks. None is fetched
 * here, so each is 0: closing after clicks stays off, as the SDK has it without settings.
 */
public final class AdSettings {
    private static final AdSettings INSTANCE = new AdSettings();

    public static AdSettings getInstance() { return INSTANCE; }

    public int getClickLimit() { return 0; }
    public int getFirstCloseCount() { return 0; }
    public int getSecondCloseCount() { return 0; }
}
