package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemTagBinding

/** One label chip of a news list; taps go to onClickListener. */
class SimpleNewsViewHolder(
    val binding: ItemTagBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root)
