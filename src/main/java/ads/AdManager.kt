package ads

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import app.ad.AdController
import app.ad.AdEventListener
import app.ad.AdHelper
import app.news.util.Analytics
import com.optimobi.ads.optAdApi.OptAdSdk
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.optimobi.ads.optAdApi.bean.OptAdPlatform
import sdk.AdSdk

/**
 * The app's ad placements on the mediation SDK and what the screens ask of them: which ads are
 * ready, showing the best full-screen one, and the show rules that AdHelper keeps.
 */
object AdManager {
    val preloadAd = AdPlacement("Preload")
    val secondPreloadAd = AdPlacement("Preload_Second")
    val metaCacheAd = AdPlacement("Meta_Cache")
    val interstitialAd = AdPlacement("Interstitial")
    val extraInterstitialAd = AdPlacement("Interstitial_Extra")
    val interstitialHome = AdPlacement("Interstitial_Home")
    val insertNativeAd = AdPlacement("Native_Insert")
    val nativeAd = AdPlacement("Native")
    val rewardAd = AdPlacement("Rewarded")
    val taskAd = AdPlacement("Task_Rewarded")

    private val fullScreenAds = listOf(interstitialAd, extraInterstitialAd, interstitialHome)

    val isInit: Boolean
        get() = OptAdSdk.isInit()

    fun init(app: Application) {
        AdSdk.init(app)
        AdHelper.adInitialized = OptAdSdk.isInit()
    }

    /** Starts the SDK again with the application it was first given, when it is not running. */
    fun prepare() {
        val app = AdSdk.getInstance().getContext() as Application? ?: return
        if (!OptAdSdk.isInit()) init(app)
    }

    /** The loads put off while the app was not yet in front: the home interstitial and the reward ad. */
    fun loadDeferredAds() {
        interstitialHome.loadAd(false, null)
        rewardAd.loadAd(false, null)
    }

    /** Stops every placement from loading by itself. */
    fun resetAds() {
        for (placement in fullScreenAds + listOf(insertNativeAd, nativeAd, rewardAd)) placement.stopAutoLoad()
    }

    fun reloadAds() {
        for (placement in fullScreenAds + listOf(insertNativeAd, nativeAd, rewardAd)) placement.loadAd(true, null)
    }

    private fun bestFullScreen(): Pair<AdPlacement, OptAdInfo>? {
        var best: Pair<AdPlacement, OptAdInfo>? = null
        for (placement in fullScreenAds) {
            val info: OptAdInfo = placement.isReady() ?: continue
            if (best == null || info.ecpm > best.second.ecpm) best = placement to info
        }
        return best
    }

    fun isFullScreenReady(): Boolean = bestFullScreen() != null

    fun getFullScreenEcpm(): Double = bestFullScreen()?.second?.ecpm ?: -1.0

    /** Shows the ready full-screen ad that pays most; false when none is ready. */
    fun showFullScreen(activity: Activity, positionId: String, listener: AdEventListener): Boolean {
        val best = bestFullScreen() ?: return false
        return best.first.show(activity, positionId, listener)
    }

    fun isInterstitialReady(): Boolean = interstitialAd.isReady() != null || interstitialHome.isReady() != null

    fun isRewardReady(): Boolean = rewardAd.isReady() != null

    fun isInsertNativeReady(): Boolean = insertNativeAd.isReady() != null

    /** Whether a native ad is ready. */
    fun isReady(): Boolean = nativeAd.isReady() != null

    /** Keeps a native ad coming: the native placement loads again when it has none ready. */
    fun beforeNativeShow() {
        if (nativeAd.isReady() == null) nativeAd.loadAd(true, null)
    }

    fun reportShow(platformId: Int, positionId: String, style: String) {
        Analytics.logEventWithParams(
            "Sum_${style}Ad_Show", "Location", positionId, "Platform", OptAdPlatform.getPlatFormName(platformId)
        )
    }

    fun reportClick(platformId: Int, positionId: String, style: String) {
        Analytics.logEventWithParams(
            "Sum_${style}Ad_Click", "Location", positionId, "Platform", OptAdPlatform.getPlatFormName(platformId)
        )
    }

    // What the news-detail screens ask, by AdHelper's rules.

    fun isAdFree(): Boolean = AdHelper.isAdBlocked()

    fun isNoAd(): Boolean = AdHelper.isAdBlocked()

    /** Counts the request, as every interstitial entry does, and tells whether one may show now. */
    fun canShowAd(): Boolean {
        AdHelper.countInsertRequest()
        return AdHelper.canShowInterstitial()
    }

    fun showInterstitial(activity: Activity, positionId: String, listener: AdEventListener): Boolean =
        AdHelper.showInsertAdInternal(activity, positionId, listener)

    fun preloadInterstitial() {
        AdHelper.loadInterstitialAds()
    }

    fun getDetailAdInterval(): Int = AdHelper.getInsertInterval()

    fun isOpenAppMode(): Boolean = AdHelper.shouldShowInsertScene()

    fun loadNativeAd(container: ViewGroup, positionId: String, listener: AdEventListener): AdController? =
        AdHelper.getNativeAd(container, positionId, listener)

    /** Shows an interstitial at the position; onClose runs when it closes or when none is shown. */
    fun showInterstitialAd(activity: Activity, positionId: String, onClose: () -> Unit) {
        AdHelper.showInterstitialAd(activity, positionId, CloseListener(onClose))
    }

    fun showReadOriginalAd(activity: Activity, positionId: String, onClose: () -> Unit) {
        AdHelper.showInterstitialAd(activity, positionId, CloseListener(onClose))
    }

    private class CloseListener(private val onClose: () -> Unit) : AdEventListener {
        override fun onAdPrepare() {}
        override fun onAdShow(platformId: Int, ecpm: Double) {}
        override fun onAdClose(didShow: Boolean) = onClose()
        override fun onAdClick(platformId: Int, ecpm: Double) {}
        override fun onAdReward(info: OptAdInfo?, amount: Int) {}
    }
}
