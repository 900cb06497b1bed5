/*
 * Shows a row asking the user to allow notifications; each construction logs one show event, and
 * each tap on the open button or anywhere on the row sends "noticeHide" with CLICK_NOTICE_OPEN to
 * the callback and logs a click event, tagged with from.
 */
package app.newsdetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.AllowNoticeBinding

class AllowNoticeViewHolder(
    val binding: AllowNoticeBinding,
    val onClickLister: Function3<View, Any, ListClickEvent, Unit>,
    val from: String
) : RecyclerView.ViewHolder(binding.root) {

    init {
        Analytics.logEvent("AllowNotice_Permission_Show","location",from)
    }

    /**
     * Taps do nothing until this is called; both listeners are debounced and behave the same.
     */
    fun bindListeners() {
        binding.actionOpen.setDebouncedClickListener {
            onClickLister.invoke(it,"noticeHide",ListClickEvent.CLICK_NOTICE_OPEN)
            Analytics.logEvent("AllowNotice_Permission_Click","location",from)
        }
        binding.root.setDebouncedClickListener {
            onClickLister.invoke(it,"noticeHide",ListClickEvent.CLICK_NOTICE_OPEN)
            Analytics.logEvent("AllowNotice_Permission_Click","location",from)
        }
    }
}
