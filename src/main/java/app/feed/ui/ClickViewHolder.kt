/*
 * Row holder that keeps an item binding and the click callback that bound code calls with the
 * view, data and event.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemClickBinding

internal class ClickViewHolder(
    internal val binding: ItemClickBinding,
    internal val onClickLister: (view: View, any: Any, event: ListClickEvent) -> Unit
) :
    RecyclerView.ViewHolder(binding.root)
