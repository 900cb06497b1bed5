/*
 * Inserts VideoNews rows yet reads News lists by a String category, plus deleteAll and clearCache.
 */
package app.news.dao

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.VideoNews

interface VideoNewsDao {
    suspend fun insertAll(data: List<VideoNews>)

    suspend fun queryByCategory(category: String): List<News>

    suspend fun deleteAll()


    suspend fun clearCache()
}
