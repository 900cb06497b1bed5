/*
 * Follows or unfollows a media source. markMediaFollow sends one of two requests through
 * UserApiHolder, and the response handler passes the result to applyFollow along with the new
 * status. applyFollow copies the returned follow count into the session user and stores the new
 * status in a Room transaction. It then posts followResult, broadcasts FollowEvent and
 * FollowEvent2 on the shared EventBusViewModel, and finally calls onEventFollowEvent.
 */
package app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.UserApiHolder
import api.UserSession
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent2
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.network.event.MediaSourceEvent
import com.telrenia.android.localnews.network.req.FollowMediaReq
import com.telrenia.android.localnews.network.rsp.FollowMediaResp
import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.db.followMedia
import app.repository.db.NewsRepository
import app.news.util.NewsCoroutines

open class FollowViewModel : ViewModel() {
    private val newsDb: NewsDb

    init {
        newsDb = NewsDb.getInstance(NewsApplication.INSTANCE)
    }

    val newsRepository: NewsRepository = NewsRepository.instance
    /**
     * Only true is ever posted by this class, once for each response handled by applyFollow.
     */
    val followResult = MutableLiveData<Boolean>()

    fun markMediaFollow(id: Int, followStatus: Int, event: Int) {
        // A new scope, not viewModelScope, so clearing the view model does not cancel the request;
        // uncaught errors go to NewsCoroutines.exceptionHandler.
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            // followStatus is the current state. A value of 0 sends a follow and stores 1; any
            // other value, not just 1, sends an unfollow and stores 0.
            if (followStatus == 0) {
                // 0 -> 1
                with(UserApiHolder) {
                    sendFlow(flowResp {
                        followMediaRx(
                            FollowMediaReq(
                                id
                            )
                        )
                    }) { resp ->
                            applyFollow(resp, id, 1, event)
                        }
                }
            } else {
                // 1 -> 0
                with(UserApiHolder) {
                    sendFlow(flowResp {
                        unfollowMediaRx(
                            FollowMediaReq(
                                id
                            )
                        )
                    }) { resp ->
                            applyFollow(resp, id, 0, event)
                        }
                }
            }
        }
    }

    suspend fun applyFollow(resp: FollowMediaResp, mediaId: Int, followStatus: Int, event: Int) {
        // With no signed-in user, the count from the response is dropped, but the media row and
        // the events are still updated.
        val journalistFollowCount = resp.getFollowCount()
        val currentUser = UserSession.getUser()
        if (currentUser != null) {
            currentUser.setFollowCount(journalistFollowCount)
            UserSession.updateUser(currentUser)
        }
        newsRepository.newsDb.withTransaction {
            newsRepository.followMedia(
                mediaId,
                followStatus
            )
        }
        // postValue is used because this runs on an IO thread.
        followResult.postValue(true)
        // The boolean is true only for a new follow; event is passed through unchanged. Each post
        // is skipped if the holder returns null.
        val followEvent = FollowEvent(mediaId, followStatus == 1, event)
        (ViewModelHolder.getViewModel() as EventBusViewModel?)
            ?.postEvent(false, FollowEvent::class.java.name, followEvent)
        val followEvent2 = FollowEvent2()
        (ViewModelHolder.getViewModel() as EventBusViewModel?)
            ?.post(false, FollowEvent2::class.java.name, followEvent2)
        // Runs last, after the transaction has finished.
        onEventFollowEvent(followStatus, mediaId)
    }

    suspend fun onEventFollowEvent(followStatus: Int, mediaId: Int) {
        // Unfollows (status 0) report nothing.
        if (followStatus != 1) {
            return
        }
        // For example, following media 7 looks up row 7 and, if it is found, sends a one-element
        // list holding its mediaName.
        val mediaById = newsRepository.getMediaById(mediaId)
        if (mediaById != null) {
            MediaSourceEvent.onMediaSourceEvent(mutableListOf(mediaById.mediaName))
        }
    }
}
