package ui.home.video

import com.telrenia.android.localnews.model.News

suspend fun saveWatchRecordB(fragment: BaseVideoFragment, news: News) {
    fragment.newsRepository.run {
        loadNewsInfo(news.newsId)
        // The watch time is stored in epoch milliseconds.
        saveWatchTime(news.newsId, System.currentTimeMillis())
    }
}
