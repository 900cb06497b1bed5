/*
 * Looks up the news item's like count and shows the like container only when that count is zero.
 */
package app.newsdetail

import androidx.core.view.isVisible
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BindLikeCoroutine(
    private val news: News,
    private val holder: BottomBarViewHolder
) {
    suspend operator fun invoke() {
        val likeCount = NewsRepository.getLikeCount(news.newsId)
        // The count lookup runs on the caller's dispatcher, and only the view change is switched
        // to Main.
        withContext(Dispatchers.Main) {
            if (likeCount == 0) holder.binding.clLike.isVisible = true else holder.binding.clLike.isVisible = false
        }
    }
}
