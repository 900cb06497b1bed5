/*
 * Declares suspending news data operations: paged fetching whose type defaults to "media", saving
 * MediaNewsV2 lists and reporting notices.
 */
package app.news.dao

import com.telrenia.android.localnews.model.MediaNewsV2
import com.telrenia.android.localnews.model.News

interface NewsRepository {
    suspend fun fetchNews(type: String = "media", page: Int, limit: Int): List<News>
    suspend fun saveMediaNews(newsList: List<MediaNewsV2>)
    suspend fun reportNotice(type: Int, newsId: Int)
}
