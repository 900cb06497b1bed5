/*
 * Holds a news row binding and two callbacks: onClickListener is typed for News items, while
 * onFailLoadImage accepts any item. This holder has no binding logic.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemForyouNewsBinding
import app.newslist.ListClickEvent

class NewsItemViewHolder(
    val binding: ItemForyouNewsBinding,
    val onClickListener: (View, News, ListClickEvent) -> Unit,
    val onFailLoadImage: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root)
