/*
 * Holds a search-history row binding and a callback that receives the clicked view and a tag
 * string.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.ItemSearchHistoryBinding

class TagListViewHolder(
    val binding: ItemSearchHistoryBinding,
    val onClickListener: (View, String) -> Unit
) : RecyclerView.ViewHolder(binding.root)
