package app.news.dao

import com.telrenia.android.localnews.model.CityNews

interface CityNewsDao {
    suspend fun insertAll(list: List<CityNews>)

    suspend fun queryByCity(city: String, page: Int): List<CityNews>

    /**
     * Takes time before city, the reverse of queryByCity's argument order.
     */
    suspend fun countByCity(time: Long, city: String): Long

    suspend fun deleteAll()

    suspend fun deleteByCity(city: String)

}
