/*
 * Shows a horizontally scrolling strip of news inside a feed row, backed by one NewsAdapter per
 * holder that is built with the row's click and image-failure callbacks. bindNews rebinds only
 * when the new list is not equal to the last one, or when force is set. A null list leaves the
 * current content in place. Each rebind installs the decoration, the layout manager and the
 * adapter again, then replaces the adapter's items.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.NewsAdapter
import app.news.util.dipToPx
import app.newslist.ListClickEvent
import app.ui.common.SpaceItemDecoration
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.HorizontalNewsBinding

class HorizontalNewsHolder(
    val binding: HorizontalNewsBinding,
    onClickLister: Function3<View, Any, ListClickEvent, Unit>,
    val onFailLoadImage: Function3<View, Any, ListClickEvent, Unit>,
) : RecyclerView.ViewHolder(binding.root) {

    private val onClickListener: Function3<View, Any, ListClickEvent, Unit> = onClickLister
    private val itemDecoration = SpaceItemDecoration(13.dipToPx().toInt(), 13.dipToPx().toInt())
    private var newsList: List<News>?= null
    private val adapter :NewsAdapter = NewsAdapter(onClickListener,onFailLoadImage)


    fun bindNews(force: Boolean, list: List<News>?) {
        // The comparison uses equals, so a different list instance with the same items is skipped
        // unless force is true.
        if (list != null && (newsList != list ||force)) {
            newsList = list
            binding.recyclerView.tag = "swipe_ignore_hot_detail_header_tag"
            // Removing the decoration before adding it stops repeated binds from stacking it,
            // which would multiply the 13 dp spacing.
            binding.recyclerView.removeItemDecoration(itemDecoration)
            binding.recyclerView.addItemDecoration(itemDecoration)
            binding.recyclerView.layoutManager = LinearLayoutManager(NewsApplication.INSTANCE,
                LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.adapter = adapter
            adapter?.apply {
                // Inside apply, newsList resolves to the adapter's own list, not this holder's
                // field, because the receiver's member takes precedence.
                newsList.clear()
                newsList.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

}
