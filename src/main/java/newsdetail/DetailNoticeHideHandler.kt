/*
 * Handles a hide-notice event by removing every RecommendNewsNotice paragraph from the detail
 * fragment's adapter list. An empty or null adapter is left alone.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.DetailNoticeHideEvent
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class DetailNoticeHideHandler(private val fragment: NewsDetailFragment<ViewBinding>) :
    Function1<DetailNoticeHideEvent, Unit> {
    override operator fun invoke(it: DetailNoticeHideEvent) {
        val adapter = fragment.adapter
        if (adapter != null && adapter.itemCount > 0) {
            val originList = adapter.currentList.toMutableList()
            originList.filterNot { it is ParagraphModel.RecommendNewsNotice }
                .let {
                    // Comparing sizes skips a needless submitList when nothing was removed; e.g.
                    // five items with one notice filter to four, so the shorter list is submitted.
                    if (originList.size != it.size) {
                        adapter.submitList(it)
                    }
                }
        }
    }
}
