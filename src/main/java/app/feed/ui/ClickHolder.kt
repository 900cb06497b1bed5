/*
 * Holds a click-item row binding and the callback it is given, which takes a view, a data object
 * and a ListClickEvent.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ClickItemBinding
import kotlin.jvm.functions.Function3

class ClickHolder(
    val binding: ClickItemBinding,
    onClickLister: Function3<View, Any, ListClickEvent, Unit>
) : RecyclerView.ViewHolder(binding.root) {
    private val onClickListener : Function3<View, Any, ListClickEvent, Unit> = onClickLister
}
