/*
 * Saves each media source after normalizing insertTime and setting follow from followStatus. A
 * failure on any item stops the loop, so the items after it are not saved, and the exception is
 * printed.
 */
package app.repository.db

import app.task.NewsMediaRequestTask
import com.telrenia.android.localnews.model.NewsMedia

suspend fun NewsRepository.insertMediaSourceFollowInfo(mediaList: List<NewsMedia>) {
    runCatching {
        for (media in mediaList) {
            val followTime = media.insertTime
            if (null == followTime) {
                // With no stored time, the current time in milliseconds is used.
                media.insertTime = System.currentTimeMillis().toString()
            } else {
                // A stored time is treated as seconds and scaled, so "12" becomes "12000"; a
                // non-numeric value throws and ends the loop.
                media.insertTime = (followTime.toLong() * 1000).toString()
            }
            media.follow = media.followStatus
            newsDb.newsMediaDao().insert(media)
            if (media.followStatus == 1 || media.follow == 1) {
                NewsMediaRequestTask::class.java.simpleName
                media.mediaId
                media.followStatus
            }
        }
    }.onFailure {
        it.printStackTrace()
        NewsMediaRequestTask::class.java.simpleName
        it.toString()
    }
}
