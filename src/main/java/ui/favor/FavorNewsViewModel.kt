package ui.favor

import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import api.UserSession
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.NewsCoroutines
import app.newslist.NewsFeedViewModel
import com.telrenia.android.localnews.core.eventbus.FavorNewsEvent
import com.telrenia.android.localnews.model.FavorNews
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.req.CommonNewsIdReq
import dao.write
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The user's favourite news: pages of /api/user/v3/collectionList are kept in the favourites table
 * (type 0 for news, 1 for videos) and the list is read back from it.
 */
open class FavorNewsViewModel(private val favorType: Int = 0) : NewsFeedViewModel() {

    /** The favourites page passes no channel to the detail pages it opens. */
    val channelId = ""

    /** Page 0 or 1 loads the first page again; a later page goes on after the pages loaded. */
    fun loadPage(page: Int) {
        if (page <= 1) reset()
        loadingJob?.cancel()
        loadingJob = viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val params = hashMapOf<String, Any>("token" to feedKey, "type" to favorType)
            val flow = UserApiHolder.flowResp { fetchCollectionListRx(params) }
            UserApiHolder.sendFlow(flow, onFailure = { viewModelScope.launch(Dispatchers.IO) { publish() } }) { page ->
                val dao = db.favorNewsDao()
                if (isFresh) db.write("DELETE FROM favor_news WHERE type = ?", favorType)
                isFresh = false
                feedKey = page.token
                page.list.forEach { repository.saveNews(it, false, false) }
                dao.insertAll(page.list.map { FavorNews(it.newsId, favorType) })
                publish()
            }
        }
    }

    private suspend fun publish() {
        val stored = db.favorNewsDao().queryByCategory(favorType).orEmpty().filterNotNull()
        // The videos go as the items their grid and video pages bind (BaseVideoListFragment, VideoFavorDetailFragment);
        // the news marked as favourites, so that each row offers the favourite's menu (NewsItemHolder2).
        newsList.postValue(stored.map { if (favorType == 1) NewsModel.CommonNewsItem(it) else NewsModel.CommonSmallItem(it.apply { type = "favor" }) })
    }

    /** Removes the news from the favourites on the server, then reloads the list. */
    fun deleteFavor(news: News, scope: CoroutineScope?): Job =
        (scope ?: viewModelScope).launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val flow = UserApiHolder.flowResp { unCollectNewsRx(CommonNewsIdReq(news.newsId, news.objType)) }
            UserApiHolder.sendFlow(flow) {
                UserSession.updateFavorCount(it.favorCount)
                // The me tab reloads its count on it, as on the detail's favourite.
                (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(false, FavorNewsEvent::class.java.name, FavorNewsEvent(0))
                loadPage(0)
            }
        }
}
