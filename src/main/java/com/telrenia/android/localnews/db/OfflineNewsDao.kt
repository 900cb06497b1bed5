package com.telrenia.android.localnews.db

import com.telrenia.android.localnews.model.OfflineNews

/** The offline_news table: the news saved for reading offline. */
interface OfflineNewsDao {
    suspend fun insertOrUpdate(news: OfflineNews)

    suspend fun deleteAll()

    /** The saved rows, newest first. */
    suspend fun queryAll(): List<OfflineNews>

    suspend fun deleteByNewsId(newsId: Long)
}
