/*
 * Merges cached news for the fragment's city into its list as RecommendCommonNews items placed
 * beside the visible feed, then drops repeated recommended ids before submitting. It runs only
 * while the fragment is attached and its activity is neither finishing nor destroyed. It does
 * nothing when the cache holds no news for the city or when no item is visible.
 */
package newsdetail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import util.NewsCacheHolder

class FeedRecommendLoader(private val fragment: NewsDetailFragment<ViewBinding>, private val recyclerView: RecyclerView) {
    private lateinit var cityId: String

    suspend fun load() {
        cityId = fragment.cityId
        val startTime = fragment.startTime
        if (fragment.isAdded && fragment.requireActivity().isFinishing.not() && fragment.requireActivity().isDestroyed.not()) {
            val cityNews = NewsCacheHolder.cityNews[cityId]
            val news = (cityNews?.toList() ?: emptyList()).map { ParagraphModel.RecommendCommonNews(it) }
            if (news.isNotEmpty()) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                // A value of -1 means there is no visible position or the layout manager is not a
                // LinearLayoutManager, and the merge is skipped.
                val last = layoutManager?.findLastVisibleItemPosition() ?: -1
                if (last != -1) {
                    val models: MutableList<ParagraphModel> = (fragment.adapter?.currentList ?: listOf()).toMutableList()
                    val lastVisibleItem = models.getOrNull(last)
                    // Insert right after the visible item if it is already a feed item, otherwise before the first feed item
                    if (lastVisibleItem is ParagraphModel.NorPostItem || lastVisibleItem is ParagraphModel.RecommendCommonNews) {
                        models.addAll(last + 1, news)
                    } else {
                        // When the list holds no feed items at all, the cached news is not
                        // inserted, but the deduplication below still runs.
                        val firstRecommendIndex = models.indexOfFirst { it is ParagraphModel.NorPostItem || it is ParagraphModel.RecommendCommonNews }
                        if (firstRecommendIndex != -1) {
                            models.addAll(firstRecommendIndex, news)
                        }
                    }
                    // The first RecommendCommonNews for each newsId is kept, so items inserted
                    // earlier in the list win over later copies of the same article; ids 5, 7, 5
                    // become 5, 7. NorPostItem and other models are never filtered out.
                    val idSet = mutableSetOf<Long>()
                    val filterResult = mutableListOf<ParagraphModel>()
                    models.forEach {
                        if (it is ParagraphModel.RecommendCommonNews) {
                            if (idSet.add(it.news.newsId)) {
                                filterResult.add(it)
                            }
                        } else {
                            filterResult.add(it)
                        }
                    }
                    fragment.adapter?.submitList(filterResult)
                }
            }
        }
    }
}
