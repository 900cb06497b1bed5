/*
 * Pairs an ItemBinding row with the (View, data, ListClickEvent) callback its views can report
 * events through.
 */
package ui.home.news

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemBinding

class ItemViewHolder(
    val binding: ItemBinding,
    val onClickLister: (View, data: Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root)
