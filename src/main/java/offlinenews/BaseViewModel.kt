/*
 * Loads the offline screen's list on the IO dispatcher and posts it to newsLiveData. It reads the
 * ids from the offline table, fetches their news rows, and makes one list item per row, chosen by
 * its object type. Deleting all news reloads the list; deleting one news does not.
 */
package offlinenews

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.news.util.NewsCoroutines
import app.repository.db.NewsRepository
import app.repository.db.deleteOfflineNews
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The offline screen's list: the news kept by the offline download, newest download first, and
 * the deletes the screen asks for (all, or one news once read).
 */
class BaseViewModel : ViewModel() {
    val newsLiveData = MutableLiveData<NewsLiveData>()

    private val repository by lazy { NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE)) }

    fun loadNews() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) { loadOfflineNewsCoroutine() }
    }

    suspend fun loadOfflineNewsCoroutine() {
        val ids = repository.newsDb.offlineNewsDao().queryAll().map { it.newsId }
        // Keyed by id so the list below keeps the offline table's order rather than getNewsList's;
        // ids with no news row are dropped.
        val byId = repository.getNewsList(ids).associateBy { it.newsId }
        val models = ids.mapNotNull { byId[it] }.map { news ->
            when (news.objType) {
                ObjTypeEnum.Post.type -> NewsModel.NorPostItem(news)
                ObjTypeEnum.Discuss.type -> NewsModel.ElectionDiscussItem(news)
                else -> NewsModel.CommonNewsItem(news)
            }
        }
        // postValue, not setValue, since this runs on an IO thread.
        newsLiveData.postValue(NewsLiveData(models, 0))
    }

    fun deleteAllNews() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            repository.deleteOfflineNews()
            loadOfflineNewsCoroutine()
        }
    }

    fun deleteNews(newsId: Long) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            // No reload follows, so the posted list still holds this news until the next load.
            repository.newsDb.offlineNewsDao().deleteByNewsId(newsId)
        }
    }
}
