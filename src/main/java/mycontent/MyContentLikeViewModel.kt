package mycontent

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.news.util.exceptionHandler
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.req.FullNewsReq
import com.telrenia.android.localnews.network.rsp.UserContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * The user's reactions (/api/interact/userReactionList: comments and likes on news, page by page)
 * and the news item one of them is about, for the own-content and profile lists.
 */
class MyContentLikeViewModel(application: Application) : AndroidViewModel(application) {

    val repository = NewsRepository(NewsDb.getInstance(application))

    /** The page that came (the same page again when there is no more) and its entries. */
    val reactionList = MutableLiveData<Pair<Int, List<UserContent>>>()
    val loading = MutableLiveData<Boolean>()

    /** The news item to open, null when it could not be had. */
    val newsLiveData = MutableLiveData<Pair<Int, News?>?>()

    fun loadContentBlock(userId: Long, page: Int) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val params = hashMapOf<String, Any>("pageNo" to page)
            if (userId > 0) params["userId"] = userId
            val result = UserApiHolder.request { FetchUserReactionRequestJob(params)(this) }.data?.data
            reactionList.postValue(if (result == null) 0 to emptyList() else (if (result.hasNext()) page + 1 else page) to result.list)
        }
    }

    /** A discussion comes through ElectionFullContentJob; a post or news item from the store or the server. */
    fun loadContent(objType: Int, newsId: Long) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            if (objType == ObjTypeEnum.Discuss.type) {
                ElectionFullContentJob(this@MyContentLikeViewModel, newsId)()
                return@launch
            }
            repository.getNewsById(newsId)?.let {
                newsLiveData.postValue(0 to it)
                return@launch
            }
            loading.postValue(true)
            val news = if (objType == ObjTypeEnum.Post.type) {
                UserApiHolder.flowResp { fetchUgcDetailRx(hashMapOf<String, Any>("newsId" to newsId)) }.firstOrNull()?.data?.news
            } else {
                UserApiHolder.request { fetchNewsInfo(FullNewsReq(newsId)) }.data?.body()?.data?.news
            }
            loading.postValue(false)
            if (news == null) {
                newsLiveData.postValue(null)
            } else {
                news.objType = objType
                repository.saveNews(news, false, false)
                newsLiveData.postValue(0 to news)
            }
        }
    }
}
