/*
 * Counts stored rows for the item's newsId on the caller's dispatcher, then switches to Main and
 * shows the like block only when the count is zero.
 */
package app.newsdetail

import android.view.View
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NewsLastComplianceParagraphViewHolder.likeVisibility(news: News) {
    val count = NewsRepository.instance.countByNewsId(news.newsId)
    withContext(Dispatchers.Main) {
        binding.clLike.visibility = if (count == 0) View.VISIBLE else View.GONE
    }
}
