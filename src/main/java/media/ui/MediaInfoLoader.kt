/*
 * Fetches one media's info and either publishes it to the view model's mediaLiveData or, when the
 * backend answers -5005, deletes the media's local rows and then posts a sticky MediaOfflineEvent.
 * load suspends and must run in a coroutine. It reads the local record first, so the follow state
 * stored on the device replaces the server's. updateMediaInfo falls back to that local record when
 * the response holds no media info.
 */
package media.ui

import androidx.room.withTransaction
import api.UserApiHolder
import app.api.ApiService
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.common.android.coroutinehttp.lib.ApiException
import com.telrenia.android.localnews.core.eventbus.MediaOfflineEvent
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.MediaInfoRsp

class MediaInfoLoader(
    private val viewModel: MediaDetailViewModel,
    private val mediaId: Int) {

    suspend fun load() {
        val api = UserApiHolder.request {
            fetchMediaInfo(HashMap<String, Any>().apply { put("media_id", mediaId) })
        }
        val exception = api.error
        val data = api.data
        val newsMediaDao = viewModel.newsDb.getHistoryDao()
        val newsItemDao = viewModel.newsDb.getBookmarkDao()
        // Errors other than an ApiException with code -5005 are ignored, leaving mediaLiveData
        // unchanged.
        if (exception == null) {
            val newsMedia = newsMediaDao.queryById(mediaId)
            updateMediaInfo(data, newsMedia)
        } else if (exception is ApiException) {
            // -5005: the media is offline, drop the local copy
            if (exception.code == -5005) {
                exception.message
                val newsMedia = newsMediaDao.queryById(mediaId)
                if (newsMedia != null) {
                    // Both deletes share one transaction, so either both tables lose the media's
                    // row or neither does.
                    viewModel.newsDb.withTransaction {
                        newsMediaDao.deleteById(mediaId)
                        newsItemDao.deleteById(mediaId)
                    }
                    // The offline event is posted only after PushNotifyTask calls back, and only
                    // if an EventBusViewModel is held. Nothing is posted when no local copy
                    // existed.
                    PushNotifyTask.instance.enqueue(object : PushNotifyTask.Callback {
                        override fun onFinished() {
                            val model = MediaOfflineEvent()
                            val viewModel = ViewModelHolder.getViewModel<EventBusViewModel>()
                            viewModel?.let {
                                it.postSticky(false,
                                    model::class.java.name,
                                    model)
                            }
                        }

                    })
                }
            }
        }
    }

    private fun updateMediaInfo(data: Any?, newsMedia: NewsMedia?) {
        // The as? casts give null for any other response shape, which sends control to the local
        // fallback.
        val rsp = (data as? BaseResponse<*>)?.data as? MediaInfoRsp
        val mediaInfo = rsp?.mediaInfo
        if (rsp != null && mediaInfo != null) {
            // The follow value is overwritten with the local one, or 0 when the media is not
            // stored locally.
            mediaInfo.follow = newsMedia?.follow ?: 0
            viewModel.mediaLiveData.postValue(rsp.mediaInfo)
        } else if (newsMedia != null) {
            viewModel.mediaLiveData.postValue(newsMedia)
        }

    }
}
