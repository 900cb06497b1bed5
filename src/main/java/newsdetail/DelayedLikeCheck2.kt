/*
 * After a half-second suspension, plays the like animation on the main thread, but only if the
 * activity has news loaded.
 */
package newsdetail

import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DelayedLikeCheck2 (private val activity: NewsDetailActivity) {
    suspend fun run() {
        delay(500)
        withContext(Dispatchers.Main) {
            val news = activity.news ?: return@withContext
            // A value of 0 is the not-liked case.
            if (news.isLiked == 0) {
                activity.binding.likeAnim.playAnimation()
            }
        }
    }
}
