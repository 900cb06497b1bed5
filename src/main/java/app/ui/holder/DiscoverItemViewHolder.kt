/*
 * Holds the discover item binding and the shared list click callback for one RecyclerView row.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.getScreenSize
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.dailynews.databinding.DiscoverItemBinding

/**
 * ViewHolder for the discover item
 */
class DiscoverItemViewHolder(
    val binding: DiscoverItemBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * This value is read once when the holder is constructed, so a later change in screen size is
     * not reflected here.
     */
    val screenWidth = NewsApplication.INSTANCE.getScreenSize().x

}
