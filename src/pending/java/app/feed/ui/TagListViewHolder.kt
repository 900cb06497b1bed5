package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import layout.ItemSearchHistoryBinding

/**
 * The callback receives the tag as a String rather than Any.
 */
class TagListViewHolder(
    val binding: ItemSearchHistoryBinding,
    val onClickListener: (View, String) -> Unit
) : RecyclerView.ViewHolder(binding.root)
