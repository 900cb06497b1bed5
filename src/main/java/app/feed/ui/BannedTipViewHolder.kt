package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.BannedTipBinding

/** The row telling a banned user until when; a tap opens the appeal. */
class BannedTipViewHolder(
    val binding: BannedTipBinding,
    listener: (View, Any?, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setDebouncedClickListener { listener(it, null, ListClickEvent.CLICK_BANNED_TIP) }
    }
}
