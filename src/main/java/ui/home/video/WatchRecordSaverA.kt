/*
 * Sets the stored copy's last read time to now, and leaves alone an item that is not in the
 * repository.
 */
package ui.home.video

import com.telrenia.android.localnews.model.News

suspend fun saveWatchRecordA(fragment: BaseVideoFragment, news: News) {
    fragment.newsRepository.run {
        val stored = getNewsById(news.newsId) ?: return@run
        stored.lastReadTime = System.currentTimeMillis()
        updateNews(stored)
    }
}
