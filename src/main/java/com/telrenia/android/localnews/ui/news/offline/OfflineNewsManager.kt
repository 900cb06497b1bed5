package com.telrenia.android.localnews.ui.news.offline

import api.UserApiHolder
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.repository.db.NewsRepository
import app.repository.db.insertOrUpdateOfflineNews
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.OfflineEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.OfflineNews
import com.telrenia.android.localnews.network.req.DownloadReq
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.first

/**
 * The offline download: fetches the day's news through /api/news/download, as many as the
 * settings' count (20, 40, 60 or 80; 60 by default), and keeps each in the news table with its row
 * in offline_news. It reports through OfflineEvent: 0 started (total), 1 one more stored
 * (position of total), 2 ended (done, cancelled or failed), 3 nothing to download.
 */
object OfflineNewsManager {
    @Volatile
    private var cancelled = false

    suspend fun update() {
        if (DownloadStatus.isDownloading) return
        DownloadStatus.isDownloading = true
        cancelled = false
        try {
            val count = try {
                MMKV.defaultMMKV().decodeInt("count_download_key", 60)
            } catch (e: Exception) {
                60
            }
            val (rsp, error) = UserApiHolder.request { downloadNewsRx(DownloadReq(count)).first() }
            val list = rsp?.data?.list ?: emptyList()
            if (error != null || list.isEmpty()) {
                post(OfflineEvent(3))
                return
            }
            val repository = NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE))
            post(OfflineEvent(0, 0, list.size))
            // The server lists the newest first; stored oldest first, the newest gets the highest
            // id, which queryAll lists first.
            list.asReversed().forEachIndexed { index, news ->
                if (cancelled) return
                repository.saveNews(news, false, false)
                repository.insertOrUpdateOfflineNews(OfflineNews(news.newsId))
                post(OfflineEvent(1, index + 1, list.size))
            }
        } finally {
            DownloadStatus.isDownloading = false
            post(OfflineEvent(2))
        }
    }

    /** Stops a running download after the news it is storing. */
    fun cancel() {
        cancelled = true
    }

    private fun post(event: OfflineEvent) {
        (ViewModelHolder.getViewModel() as EventBusViewModel?)
            ?.postEvent(false, OfflineEvent::class.java.name, event)
    }
}
