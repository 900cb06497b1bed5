package detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemNewsNoticeBinding

/** The row that offers to turn notifications on; a tap is reported as CLICK_NOTICE_OPEN. */
class NewsNoticeViewHolder(
    val binding: ItemNewsNoticeBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
    val from: String,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind() {
        binding.actionOpen.setOnClickListener {
            Analytics.logEvent("Notice_Open_Click", "From", from)
            onClickLister(it, from, ListClickEvent.CLICK_NOTICE_OPEN)
        }
    }
}
