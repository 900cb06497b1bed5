/*
 * Removes the article named by a NoInterestedEvent from the fragment's adapter list and submits
 * the filtered copy. All other paragraph models are kept in their original order.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class NoInterestedFilter(
    private val fragment: NewsDetailFragment<ViewBinding>,
    private val event: NoInterestedEvent
) {
    suspend fun filter() {
        // Lists opened from the "historyToday" source are left untouched.
        if (fragment.newsFromKey != "historyToday") {
            val news: MutableList<ParagraphModel> = mutableListOf()
            // map is used only to walk the list. Only RecommendCommonNews and NorPostItem entries
            // are checked against the event's newsId, so every match of either type is dropped and
            // every other model is copied as is.
            fragment.adapter?.currentList?.map {
                when (it) {
                    is ParagraphModel.RecommendCommonNews -> {
                        if (event.newsId != it.news.newsId) {
                            news.add(it)
                        }
                    }
                    is ParagraphModel.NorPostItem -> {
                        if (event.newsId != it.news.newsId) {
                            news.add(it)
                        }
                    }
                    else -> news.add(it)
                }
            }
            fragment.adapter?.submitList(news)
        }
    }
}
