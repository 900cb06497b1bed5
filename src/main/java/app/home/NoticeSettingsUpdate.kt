package app.home

suspend fun NoticeViewModel.updateNoticeSettings(topicId: Long, showRead: Long, showAll: Int) {
    // Zero means no single topic, so the update without a topic id runs.
    if (topicId == 0L) {
        newsDb.getTopicDao().updateRead(showRead, showAll)
    } else {
        newsDb.getTopicDao().updateStatus(showRead, topicId, showAll)
    }
}
