/*
 * Wraps an ItemBinding as a RecyclerView row holder and carries the click callback that takes the
 * view, the item data and a ListClickEvent.
 */
package ui.home.news

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemBinding

class BindingViewHolder(
    val binding: ItemBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root)
