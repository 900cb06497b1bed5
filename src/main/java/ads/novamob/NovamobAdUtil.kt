/*
 * Exposes readiness checks, loads and auto-load stopping for three named placements, and passes
 * interstitial and reward readiness through to AdManager.
 */
package ads.novamob

import ads.AdManager
import ads.AdPlacement

/** The launch and menu placements, and the exit interstitial of the video pages. */
object NovamobAdUtil {
    val appOpenLaunch = AdPlacement("AppOpen_Launch")
    val interstitialMenu = AdPlacement("Interstitial_Menu")
    val interstitialExit = AdPlacement("Interstitial_Exit")

    /**
     * A placement counts as ready when isReady() returns anything non-null.
     */
    fun isAppOpenReady(): Boolean = appOpenLaunch.isReady() != null

    fun isMenuInterstitialReady(): Boolean = interstitialMenu.isReady() != null

    fun isInterstitialReady(): Boolean = AdManager.isInterstitialReady()

    fun isRewardReady(): Boolean = AdManager.isRewardReady()

    fun loadAppOpen() {
        appOpenLaunch.loadAd(true, null)
    }

    fun loadMenuInterstitial() {
        interstitialMenu.loadAd(true, null)
    }

    fun stopAllAutoLoad() {
        // The exit placement is never loaded here, but its auto-load is stopped along with the
        // others.
        for (placement in listOf(appOpenLaunch, interstitialMenu, interstitialExit)) placement.stopAutoLoad()
    }
}
