/*
 * Inserts RelateNews rows but reads News lists by a news id passed as a String, unlike the Long
 * ids in the other DAOs.
 */
package app.news.dao

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.RelateNews

interface RelateNewsDao {

    suspend fun clearCache()

    suspend fun queryByNewsId(newsId: String): List<News>


    suspend fun insertAll(data: List<RelateNews>)

    suspend fun deleteAll()
}
