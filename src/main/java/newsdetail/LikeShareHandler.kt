/*
 * Copies the share, like and read counts from a LikeShareEvent into the activity's current news,
 * then refreshes the like/share view.
 */
package newsdetail

import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity

class LikeShareHandler constructor(private val activity: NewsDetailActivity) : (LikeShareEvent) -> Unit {
    override fun invoke(event: LikeShareEvent) {
        // Ignores events raised by this view itself and events for a different article, so only
        // outside updates with the same newsId apply.
        if (!event.isFromViewSelf&& activity.news?.newsId == event.news.newsId) {
            activity.news?.let {
                it.showShareCount = event.news.shareCount
                it.showLikeCount = event.news.likeCount
                it.readCount = event.news.readCount
                activity.binding.likeShareView.updateView()
            }
        }
    }
}
