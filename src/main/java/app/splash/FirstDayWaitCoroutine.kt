/*
 * Polls once per second until the splash animation time has passed, user info has arrived and ads
 * are loaded, then runs onFinish on the main thread.
 */
package app.splash

import app.news.util.AdPools
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Waits for the first day splash based on animations and ad loader readiness.
 */
suspend fun firstDayFirstWait(activity: BaseSplashActivity, onFinish: () -> Unit) {
    var count = 0
    val max = 5000

    while (count < max) {
        val canStop = count >= activity.animationDuration &&
                activity.viewModel.userInfoLoaded.value != null &&
                AdPools.isLoaded
        if (canStop) {
            count = max
        } else {
            delay(1000)
            // Only seconds spent while resumed count, so time in the background does not move
            // toward the 5000 ms cap that ends the loop even when ads never load.
            if (activity.isResumed) {
                count += 1000
            }
        }
    }

    withContext(Dispatchers.Main) {
        onFinish()
    }
}
