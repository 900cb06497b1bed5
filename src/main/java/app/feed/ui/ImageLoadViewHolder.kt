/*
 * Row holder for the top news block, keeping its binding, a click callback, and a second callback
 * of the same shape for image load failures; the top-news click listeners call its click callback
 * with CLICK_FORYOU_TOP.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.NewsForyouTopBinding

internal class ImageLoadViewHolder(
    internal val binding: NewsForyouTopBinding,
    internal val onClickLister: (view: View, any: Any, event: ListClickEvent) -> Unit,
    internal val onFailLoadImage: (view: View, any: Any, event: ListClickEvent) -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {
    /** The top news shown in the rows, for the show events. */
    var newsList: List<News> = emptyList()
}
