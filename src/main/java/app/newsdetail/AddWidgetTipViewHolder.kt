/*
 * Binds the add-widget tip row. Add logs a WidgetPop_Add_Click event and then reports
 * CLICK_ADD_NEWS_DESK_WIDGET_TIP to the list callback, while More reports
 * CLICK_NEWS_DESK_WIDGET_TIP_MORE.
 */
package app.newsdetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.AddWidgetTipBinding
import ui.pop.AddMelteVanTipPop

class AddWidgetTipViewHolder(
    private val binding: AddWidgetTipBinding,
    private val onClickLister: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Both listeners are set once at construction and pass an empty string as the item argument.
     */
    init {
        binding.tvAdd.setDebouncedClickListener {
            Analytics.tracker.logEvent("WidgetPop_Add_Click", "From", AddMelteVanTipPop.pageName)
            onClickLister(it, "", ListClickEvent.CLICK_ADD_NEWS_DESK_WIDGET_TIP)
        }
        binding.tvMore.setDebouncedClickListener {
            onClickLister(it, "", ListClickEvent.CLICK_NEWS_DESK_WIDGET_TIP_MORE)
        }
    }
}
