/*
 * Recreates the news detail activity after a short pause, but only when another screen has come to
 * the front. A caller must run it from a coroutine.
 */
package newsdetail

import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class DayNightRecreateTask(
    private val activity: NewsDetailActivity
) {

    suspend fun recreateAfterDelay() {
        // The wait is 600 ms. If the coroutine is cancelled during this delay, the recreate step
        // never runs.
        delay(600)
        // The foreground check and recreate() must run on the main thread.
        withContext(Dispatchers.Main) {
            // Recreate only while another screen is in the foreground.
            val topActivity = AppLifecycleCallbacks.currentActivity
            if (topActivity != null && topActivity !is NewsDetailActivity) {
                activity.recreate()
            }
        }
    }
}
