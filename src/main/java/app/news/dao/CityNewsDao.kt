package app.news.dao

import com.telrenia.android.localnews.model.CityNews

interface CityNewsDao {
    suspend fun insertAll(list: List<CityNews>)

    suspend fun queryByCity(city: String, page: Int): List<CityNews>

    /**
     * The id stored for the news in the city, null while none is stored. Takes the news id before
     * the city, the reverse of queryByCity's argument order.
     */
    suspend fun queryIdByCity(newsId: Long, city: String): Long?

    suspend fun deleteAll()

    suspend fun deleteByCity(city: String)

}
