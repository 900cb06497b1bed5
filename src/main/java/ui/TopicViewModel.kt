package ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.req.RecommendNewsReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The topic page's news: pages of /api/news/recommendNews with the topic action (9, the action the
 * detail page asks a topic news' recommendations with). Each page is stored with type "topic" and
 * posted to topicNews with its page number as loadKey (1 for the first page).
 */
class TopicViewModel : ViewModel() {
    val topicNews = MutableLiveData<NewsLiveData>()

    /** Whether the server has a page after the last one loaded. */
    var hasNext = true
    private var page = 1
    private var loadingJob: Job? = null

    /** Loads the first page again. */
    fun reset() = load(1)

    /** Loads the page after the last one loaded. */
    fun loadMore() = load(page + 1)

    private fun load(pageNo: Int) {
        loadingJob?.cancel()
        loadingJob = viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val flow = UserApiHolder.flowResp { fetchRecommendNewsRx(RecommendNewsReq(9, pageNo, 10)) }
            UserApiHolder.sendFlow(flow, onFailure = {
                topicNews.postValue(NewsLiveData(emptyList(), pageNo).apply { noNetWork = true })
            }) { response ->
                page = pageNo
                hasNext = response.hasNext()
                response.list.forEach {
                    it.type = "topic"
                    NewsRepository.instance.saveNews(it, false, false)
                }
                topicNews.postValue(NewsLiveData(response.list.filter { !NewsFilter.isBlocked(it) }.map {
                    if (it.objType == ObjTypeEnum.Post.type) NewsModel.NorPostItem(it) else NewsModel.CommonNewsItem(it)
                }, pageNo).apply { noMore = !hasNext })
            }
        }
    }
}
