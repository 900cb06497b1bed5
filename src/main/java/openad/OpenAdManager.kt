/*
 * Gives the splash readiness checks and show calls for the launch app-open ad and the menu
 * interstitial. Each show wraps the splash's OpenAdCallback in an AdEventListener adapter.
 */
package openad

import android.app.Activity
import ads.novamob.NovamobAdUtil
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/** The splash's ads: the launch app-open ad and the menu interstitial NovamobAdUtil loads. */
object OpenAdManager {
    /**
     * Getters, so each call reads NovamobAdUtil's current ad object.
     */
    val openAd get() = NovamobAdUtil.appOpenLaunch
    val interAd get() = NovamobAdUtil.interstitialMenu

    /**
     * Readiness is any non-null result of isReady().
     */
    fun hasOpenAd(): Boolean = openAd.isReady() != null

    fun hasInterAd(): Boolean = interAd.isReady() != null

    fun showOpenAd(activity: Activity, from: String, callback: OpenAdCallback): Boolean =
        openAd.show(activity, from, OpenAdEvents(callback))

    fun showInterAd(activity: Activity, from: String, callback: OpenAdCallback): Boolean =
        interAd.show(activity, from, OpenAdEvents(callback))

    /** A close after a failed show is reported as a failure. */
    private class OpenAdEvents(private val callback: OpenAdCallback) : AdEventListener {
        // Prepare and reward events are not passed on, and the ecpm values are dropped.
        override fun onAdPrepare() {}
        override fun onAdShow(platformId: Int, ecpm: Double) = callback.onAdShow(platformId)
        override fun onAdClose(didShow: Boolean) = if (didShow) callback.onClose() else callback.onAdFailed()
        override fun onAdClick(platformId: Int, ecpm: Double) = callback.onAdClick()
        override fun onAdReward(info: OptAdInfo?, amount: Int) {}
    }
}
