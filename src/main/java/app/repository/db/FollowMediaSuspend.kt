/*
 * Applies a follow change in three guarded steps: when followValue is 0 it deletes the follow row,
 * then it updates the media row with followValue and the current millisecond time, then it updates
 * followed news. A failure in either of the first two steps returns before the later steps run.
 */
package app.repository.db

suspend fun NewsRepository.followMedia(mediaId: Int, followValue: Int) {
    runCatching {
        if (followValue == 0) {
            newsDb.followNewsDao().deleteById(mediaId)
        }
    }.getOrElse {
        return
    }
    runCatching {
        newsDb.newsMediaDao().updateNameById(
            mediaId,
            followValue,
            System.currentTimeMillis().toString()
        )
    }.getOrElse {
        return
    }
    runCatching { updateNewsFollowed(mediaId, followValue) }
}
