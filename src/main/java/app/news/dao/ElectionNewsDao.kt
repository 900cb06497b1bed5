/*
 * Declares calls that insert ElectionNews rows but read them back as News lists, filtered by type,
 * state, status, level, keyword or category together with a from value. Count and per-category
 * delete calls complete the set.
 */
package app.news.dao

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.election.ElectionNews

interface ElectionNewsDao {
    suspend fun insertAll(news: List<ElectionNews>)

    suspend fun queryByType(type: Int): List<News>

    suspend fun queryByState(state: Int): List<News>

    suspend fun queryByStatus(status: Int): List<News>

    suspend fun queryByLevel(level: Int): List<News>

    /**
     * These three reads, unlike the rest, are not suspend functions and return their lists
     * synchronously; category is a Long in queryByKeyPage but an Int elsewhere.
     */
    fun queryNewsPage(keywords: String, from: Long, page: Int): List<News>

    fun queryByKeyPage(from: Long, keyword: String, category: Long): List<News>

    fun queryFrom(from: Long, title: String): List<News>

    suspend fun countByCategory(from: Long, category: Int): Long

    suspend fun countSince(from: Long, type: Int): Long

    suspend fun deleteByCategory(category: Int)


}
