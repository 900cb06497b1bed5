/*
 * Looks up the news by the given time used as its ID and, if found, reports a not-interested click
 * with a push type label.
 */
package app.ui.base

import app.repository.db.NewsRepository
import com.telrenia.android.localnews.network.event.NewsletterEvent

suspend fun uploadNotifyEvent(time: Long, isNormal: Boolean, position: Int) {
    // Nothing is reported when no news with that ID exists.
    NewsRepository.instance.getNewsById(time)?.let { newsData ->
        val type = if (isNormal) {
            "normal_push2"
        } else {
            "local_push2"
        }
        NewsletterEvent.onClickNotInterestedEvent(time, position, type)
    }
}
