/*
 * Writes the incoming Int into the activity's first delegated flag property; a null value is
 * skipped and the flag keeps its state.
 */
package newsdetail

import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity

/**
 * 值为 1 时把标记设为 true，否则设为 false
 */
internal class FlagUpdateHandler(private val activity: NewsDetailActivity) : (Int?) -> Unit {
    override fun invoke(value: Int?) { value?.let { activity.flagDelegate.setFlag(NewsDetailActivity.delegatedProperties[0], it == 1) } }
}
