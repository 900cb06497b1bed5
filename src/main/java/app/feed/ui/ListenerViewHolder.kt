/*
 * Bottom item row holder: the binding goes only to the base class as the root view, and just the
 * click callback is kept.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemBottomCommonBinding

internal class ListenerViewHolder(
    binding: ItemBottomCommonBinding,
    internal val onClickLister: (view: View, any: Any, event: ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root)
