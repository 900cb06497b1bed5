package discovery

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import api.UserSession
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.NewsCoroutines
import app.repository.db.NewsRepository
import app.repository.db.followMedia
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent2
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.network.req.FollowMediaReq
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import text.holder.MmkvNewsRepository

/**
 * The media discovery page: the top categories (/api/news/mediaCategory, kept in MMKV), the media
 * of one top category from the local table, and following a media.
 */
class DiscoveryViewModel(application: Application) : AndroidViewModel(application) {
    val categories = MutableLiveData<List<NewsTopCategory>>()
    val mediaList = MutableLiveData<List<NewsMedia>>()
    val followResult = MutableLiveData<Boolean>()

    /** The stored top categories, else the server's. */
    fun loadCategories() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val repository = MmkvNewsRepository()
            var list = repository.getNewsMediaCategoryTopList(fromNet = false)
            if (list.isEmpty()) list = repository.getNewsMediaCategoryTopList(fromNet = true)
            categories.postValue(list)
        }
    }

    /** The media of a top category; top id 0 is the recommended media. */
    fun loadCategoryMedia(categoryTopId: Int) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val dao = NewsDb.getInstance(getApplication()).newsMediaDao()
            mediaList.postValue(if (categoryTopId == 0) dao.queryByNewsId(1) else dao.queryByCategory(categoryTopId))
        }
    }

    /** Follows the media when followed is 0, else unfollows it, and tells the other pages. */
    fun followMedia(mediaId: Int, followed: Int, from: Int) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val follow = followed == 0
            val flow = UserApiHolder.flowResp {
                if (follow) followMediaRx(FollowMediaReq(mediaId)) else unfollowMediaRx(FollowMediaReq(mediaId))
            }
            UserApiHolder.sendFlow(flow) { resp ->
                // As FollowViewModel.applyFollow: the user's count from the answer, the media's state.
                UserSession.getUser()?.let { it.setFollowCount(resp.getFollowCount()); UserSession.updateUser(it) }
                NewsRepository.instance.followMedia(mediaId, if (follow) 1 else 0)
                followResult.postValue(follow)
                (ViewModelHolder.getViewModel() as EventBusViewModel?)
                    ?.postSticky(false, FollowEvent::class.java.name, FollowEvent(mediaId, follow, from))
                (ViewModelHolder.getViewModel() as EventBusViewModel?)?.post(false, FollowEvent2::class.java.name, FollowEvent2())
            }
        }
    }
}
