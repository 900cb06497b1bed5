/*
 * Prepares a deep-linked news item and saves it through NewsRepository, then caches the stored
 * copy as JSON in MMKV under deep_link_news and sets it as the current news id for Analytics.
 */
package app.splash

import json.GsonProvider
import app.news.util.Analytics
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.News
import com.tencent.mmkv.MMKV

class DeepLinkNewsTask(private val news: News) {
    suspend operator fun invoke() {
        news.detailNewsSetContent()
        NewsRepository.instance.saveNews(news, false, false)
        val data = NewsRepository.instance.findNews(news.newsId, news.type, news.newsType)
        try {
            MMKV.defaultMMKV().apply {
                // If the saved news can't be read back, the old cache entry is removed rather than
                // left in place.
                if (data == null) {
                    removeValueForKey("deep_link_news")
                } else {
                    encode("deep_link_news", GsonProvider.getGson().toJson(data))
                }
            }
        } catch (throwable: Exception) {
            throwable.toString()
        }
        Analytics.newsId = news.newsId
    }
}
