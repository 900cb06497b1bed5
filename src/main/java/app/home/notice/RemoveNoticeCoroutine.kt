/*
 * Removes the notice whose id equals the first element of noticeUpdate from the fragment's list.
 * It copies the adapter items, filters the copy on the IO dispatcher, then, back in the caller's
 * context, trims dividers, replaces the adapter items and updates the empty state. The Boolean in
 * the pair is not read here.
 */
package app.home.notice

import com.telrenia.android.localnews.model.NoticeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveNoticeCoroutine(
    private val fragment: NoticeFragment2,
    private val noticeUpdate: Pair<Long, Boolean>
) {
    class FilterNoticesCoroutine(
        private val notices: MutableList<NoticeModel>,
        private val noticeUpdate: Pair<Long, Boolean>
    ) {
        class NoticeIdPredicate(private val noticeUpdate: Pair<Long, Boolean>) : (NoticeModel) -> Boolean {
            override fun invoke(item: NoticeModel): Boolean {
                // Only NoticeItem entries can match, so other NoticeModel kinds are kept.
                return item is NoticeModel.NoticeItem && item.notice.id == noticeUpdate.first
            }
        }

        fun filter(): Boolean {
            val predicate = NoticeIdPredicate(noticeUpdate)
            return notices.removeIf(predicate::invoke)
        }
    }

    suspend fun removeNotice() {
        // Returns without changes if the adapter or its items are null.
        val noticeAdapter = fragment.adapter ?: return
        var noticeList = noticeAdapter.items ?: return
        // Filtering works on this copy, so the adapter's own list is left untouched while IO work
        // runs.
        val notices = noticeList.toMutableList()
        val isRemoved = withContext(Dispatchers.IO) {
            FilterNoticesCoroutine(notices, noticeUpdate).filter()
        }
        // The list is only refreshed when a notice was actually removed.
        if (isRemoved) {
            fragment.trimDividers(notices)
            fragment.adapter?.replaceItems(notices)
            fragment.updateEmptyState()
        }
    }
}
