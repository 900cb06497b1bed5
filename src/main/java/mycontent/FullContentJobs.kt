package mycontent

import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.req.FullNewsReq
import kotlinx.coroutines.flow.firstOrNull

/**
 * Opening an item of the own-content lists: the stored copy when there is one, else the item
 * from the server (stored with its type, then published); null when it could not be had.
 */
private suspend fun UserContentViewModel.publish(newsId: Long, type: Int, fetch: suspend () -> News?) {
    val stored = repository.getNewsById(newsId)
    if (stored != null) {
        newsLiveData.postValue(0 to stored)
        return
    }
    loading.postValue(true)
    val news = fetch()
    loading.postValue(false)
    if (news == null) {
        newsLiveData.postValue(null)
        return
    }
    news.objType = type
    repository.saveNews(news, false, false)
    newsLiveData.postValue(0 to (repository.getNewsById(newsId) ?: news))
}

/** A user post (/api/ugc/getDetail). */
class PostFullContentJob(private val viewModel: UserContentViewModel, private val newsId: Long) {
    suspend operator fun invoke() = viewModel.publish(newsId, ObjTypeEnum.Post.type) {
        UserApiHolder.flowResp { fetchUgcDetailRx(hashMapOf<String, Any>("newsId" to newsId)) }.firstOrNull()?.data?.news
    }
}

/** An election discussion (/api/election/getDetail). */
class DiscussFullContentJob(private val viewModel: UserContentViewModel, private val newsId: Long) {
    suspend operator fun invoke() = viewModel.publish(newsId, ObjTypeEnum.Discuss.type) {
        UserApiHolder.flowResp { fetchElectionDetailRx(hashMapOf<String, Any>("newsId" to newsId)) }.firstOrNull()?.data?.news
    }
}

/** Any other news item (/api/news/newsInfo), kept with the type it was listed with. */
class NewsFullContentJob(private val viewModel: UserContentViewModel, private val newsId: Long, private val type: Int) {
    suspend operator fun invoke() = viewModel.publish(newsId, type) {
        UserApiHolder.request { fetchNewsInfo(FullNewsReq(newsId)) }.data?.body()?.data?.news
    }
}
