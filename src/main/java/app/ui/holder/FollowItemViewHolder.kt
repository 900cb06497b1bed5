/*
 * Holds the follow item binding and the list click callback. MultiClickListener with workType 0
 * calls that callback to open the following page.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.getScreenSize
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.dailynews.databinding.FollowItemBinding

/**
 * ViewHolder for the follow item
 */
class FollowItemViewHolder(
    val binding: FollowItemBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * The screen width is taken once, when the holder is built.
     */
    val screenWidth = NewsApplication.INSTANCE.getScreenSize().x

}
