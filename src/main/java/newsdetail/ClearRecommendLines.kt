/*
 * Sets every recommend-news row in the detail adapter's current list to show its line again. Each
 * changed row is redrawn with a partial update, and nothing happens when there is no adapter or
 * the list is empty.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

internal class ClearRecommendLines(
    private val adapterHolder: NewsDetailFragment<ViewBinding>
) : () -> Unit {

    override fun invoke() {
        val newsAdapter = adapterHolder.adapter
        if (newsAdapter != null && newsAdapter.currentList.size > 0) {
            val list = newsAdapter.currentList
            list.forEachIndexed { i, model ->
                if (model is ParagraphModel.RecommendNews) {
                    model.hideLine = false
                    // The "showLine" payload lets the adapter do a partial rebind of that row
                    // instead of a full one, and it only has effect if the adapter handles that
                    // payload.
                    newsAdapter.notifyItemChanged(i, "showLine")
                }
            }
        }
    }
}
