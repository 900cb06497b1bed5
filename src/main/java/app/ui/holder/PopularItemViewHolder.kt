/*
 * Holds the popular item binding, the list click callback and the screen width, which is read once
 * at construction. The companion object exposes viewType 0 as a constant.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.getScreenSize
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.dailynews.databinding.PopularItemBinding

/**
 * ViewHolder for the popular item
 */
class PopularItemViewHolder(
    val binding: PopularItemBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {


    companion object{
        const val viewType = 0
    }

    val screenWidth = NewsApplication.INSTANCE.getScreenSize().x

}
