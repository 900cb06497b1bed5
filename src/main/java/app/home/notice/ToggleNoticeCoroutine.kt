/*
 * Flips the open-notify state of matching notices in a copy of the adapter's list, then shows the
 * copy and sends the new flag to NoticeSettingsUpdate. toggleArgs holds an unread Boolean, the
 * comment id and the reply id. apply runs on the IO dispatcher, marks matches and launches the
 * settings update in its own IO scope; toggleNotice then replaces the adapter items and updates
 * the empty state.
 */
package app.home.notice

import com.telrenia.android.localnews.model.NoticeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.home.NoticeSettingsUpdate
import app.news.util.NewsCoroutines

class ToggleNoticeCoroutine(
    private val fragment: NoticeFragment2,
    private val toggleArgs: Triple<Boolean, Long, Long>
) {
    class ApplyNoticeToggleCoroutine(
        private val notices: MutableList<NoticeModel>,
        private val fragment: NoticeFragment2,
        private val toggleArgs: Triple<Boolean, Long, Long>
    ) {
        fun apply() {
            // Ends as the flag of the last matching notice; if nothing matches it stays 0, and 0
            // is still sent.
            var noticeFlag = 0
            for (noticeItem in notices) {
                if (noticeItem is NoticeModel.NoticeItem) {
                    val notice = noticeItem.notice
                    // A reply id of 0 targets the comment itself rather than one of its replies.
                    if (toggleArgs.third == 0L && toggleArgs.second == notice.commentId) {
                        noticeItem.notice.changeOpenNotify()
                        noticeFlag = noticeItem.notice.noticeFlag
                    } else if (toggleArgs.second == notice.commentId && toggleArgs.third == notice.replyId) {
                        noticeItem.notice.changeOpenNotify()
                        noticeFlag = noticeItem.notice.noticeFlag
                    }
                }
            }
            val viewModel = fragment.viewModel
            val commentId = toggleArgs.second
            val replyId = toggleArgs.third
            val dispatcher = Dispatchers.IO
            val exceptionHandler = NewsCoroutines.exceptionHandler
            // This scope has no parent job, so apply returns without waiting for the update and
            // the caller's cancellation does not stop it.
            val scope = CoroutineScope(dispatcher + exceptionHandler)
            scope.launch(block = NoticeSettingsUpdate(replyId, viewModel, commentId, noticeFlag))
        }
    }

    suspend fun toggleNotice() {
        val noticeAdapter = fragment.adapter ?: return
        var noticeList = noticeAdapter.items ?: return
        val notices = noticeList.toMutableList()
        withContext(Dispatchers.IO) {
            ApplyNoticeToggleCoroutine(notices, fragment, toggleArgs).apply()
        }
        // Runs after withContext returns, so the adapter gets every toggle, though the settings
        // update may still be in flight.
        fragment.adapter?.replaceItems(notices)
        fragment.updateEmptyState()
    }
}
