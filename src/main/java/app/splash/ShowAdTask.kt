/*
 * Fallback timer: after three seconds, and on the main thread, it moves past the splash screen
 * unless an ad has already been shown.
 */
package app.splash

import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShowAdTask(private val activity: BaseSplashActivity) {
    suspend operator fun invoke() {
        delay(3000)
        withContext(Dispatchers.Main) {
            if (activity.isAdShown) return@withContext
            activity.jumpNext()
        }
    }
}
