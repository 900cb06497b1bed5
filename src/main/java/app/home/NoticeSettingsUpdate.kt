package app.home

import kotlinx.coroutines.CoroutineScope

suspend fun NoticeViewModel.updateNoticeSettings(topicId: Long, showRead: Long, showAll: Int) {
    // Zero means no single topic, so the update without a topic id runs.
    if (topicId == 0L) {
        newsDb.getTopicDao().updateRead(showRead, showAll)
    } else {
        newsDb.getTopicDao().updateStatus(showRead, topicId, showAll)
    }
}

/**
 * Keeps a notice's switched reminder flag in the notice table: for every notice of the comment
 * when replyId is 0, else for those of the reply.
 */
class NoticeSettingsUpdate(
    private val replyId: Long,
    private val viewModel: NoticeViewModel,
    private val commentId: Long,
    private val noticeFlag: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.updateNoticeSettings(replyId, commentId, noticeFlag)
}
