/*
 * Reports news impressions from a nested horizontal or vertical list inside the detail screen.
 * When the inner RecyclerView stops scrolling, it checks each visible position. A show event is
 * logged only for fully visible news cards.
 */
package app.newsdetail

import android.graphics.Rect
import android.view.View
import app.news.util.Analytics
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.NewsListBinding

class NewsImpressionHolder(
        val context: FragmentActivity, val binding: NewsListBinding, val onFailLoadImage: (View, Any, ListClickEvent) -> Unit,
        val onClickLister: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Impressions are reported only when scrolling stops. If the list never scrolls, nothing is
     * reported unless reportVisibleImpressions is called directly.
     */
    init {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleImpressions()
                }
            }
        })
    }

    fun reportVisibleImpressions() {
        val recyclerView = binding.recyclerView
        val layoutManager = recyclerView.layoutManager
        // Other layout managers report nothing.
        if (layoutManager is LinearLayoutManager) {
            // With no visible items, both finders return -1. The range is then just -1, and
            // findViewByPosition(-1) gives null, so the loop skips it.
            for (i in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()) {
                val view = layoutManager.findViewByPosition(i) ?: continue
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i) ?: continue
                val rect = Rect()
                // only items that are shown completely count
                val visible = view.getGlobalVisibleRect(rect)
                        && view.width == rect.right - rect.left && view.height == rect.bottom - rect.top
                if (!visible) continue
                // Only NewsCardViewHolder yields news; other holder types give an empty list and
                // log nothing.
                val data = when (viewHolder) {
                    is NewsCardViewHolder -> listOf(viewHolder.news)
                    else -> emptyList()
                }
                for (news in data) {
                    news ?: continue
                    // Posting defers the log until after the current scroll callback. Each fully
                    // visible card is logged again on every idle state.
                    recyclerView.post { Analytics.logCommonEvent(Analytics.EVENT_NEWS_SHOW, news, "news_detail") }
                }
            }
        }
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
