package app.news.dao

import com.telrenia.android.localnews.model.DetailNewsReqRecord

interface DetailNewsReqDao {

    /**
     * type is a String here, and deleteByDetailNewsId takes it as one.
     */
    suspend fun queryIdByNewsIdAndType(newsId: Long, detailNewsId: Long, type: String): Long?

    suspend fun deleteByDetailNewsId(detailNewsId: Long, type: String)

    suspend fun insertAll(data: List<DetailNewsReqRecord>)
}
