/*
 * Runs forever in 200 ms steps, adding 200 to the shared progress counter and posting it and an
 * ad-readiness flag to the splash view model. Once the counter passes the activity's animation
 * duration, it shows the load bar and sets its percentage. There is no exit condition, so the loop
 * stops only when its coroutine is cancelled, and the IntRef lets the caller read the same count.
 */
package app.splash

import android.view.View
import ads.novamob.NovamobAdUtil
import api.UserSession
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun adCheckCoroutine(
    progress: Ref.IntRef,
    activity: BaseSplashActivity
) {
    while (true) {
        delay(200)
        progress.element += 200
        val isOpenLoadComplete = NovamobAdUtil.isAppOpenReady()
        val isMenuInterstitialAd = NovamobAdUtil.isMenuInterstitialReady()
        val openAdLoadComplete = NovamobAdUtil.appOpenLaunch.isLoadComplete()
        val menuAdLoadComplete = NovamobAdUtil.interstitialMenu.isLoadComplete()
        activity.viewModel.power.postValue(progress.element)
        if (UserSession.isVip()) {
            activity.viewModel.locationEnabled.postValue(true)
        } else {
            // For non-VIP users the flag is true if either ad is ready, or if both ads have
            // finished loading even without being ready.
            val enabled = (isOpenLoadComplete || isMenuInterstitialAd || (openAdLoadComplete && menuAdLoadComplete))
            activity.viewModel.locationEnabled.postValue(enabled)
        }

        activity.binding?.let { splashBinding ->
            if (progress.element >= activity.animationDuration && activity.binding != null) {
                // The views are switched to visible only on the first pass that finds the bar
                // still invisible.
                if (splashBinding.loadBar.visibility == View.INVISIBLE) {
                    splashBinding.loadBar.visibility = View.VISIBLE
                    splashBinding.tvLoading.visibility = View.VISIBLE
                    splashBinding.ivLogo.visibility = View.VISIBLE
                }
                val time = progress.element - activity.animationDuration
                // The float divisor avoids integer division: with animationDuration 1000,
                // screenLoadTime 2000 and progress 2000, time is 1000 and percent is 0.5, which
                // gives a bar value of 50.
                val percent = time / (activity.screenLoadTime * 1.0f)
                splashBinding.loadBar.progress = (percent * 100).toInt()
            }
        }
    }
}
