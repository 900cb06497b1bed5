/*
 * Holds a news feed's state: a LiveData list of NewsModel, the current loading job, a fresh flag
 * and a feed key, plus the app's NewsDb and the shared NewsRepository obtained when the model is
 * created.
 */
package app.newslist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.Job

open class NewsFeedViewModel : ViewModel() {

    val db = NewsDb.getInstance(NewsApplication.INSTANCE)
    val repository = NewsRepository.instance

    val newsList = MutableLiveData<List<NewsModel>>()
    var loadingJob: Job? = null
    var isFresh: Boolean = true
    var feedKey: String = ""

    val LOG_TAG = "NewsFeed"

    /**
     * Cancels any running load and restores isFresh and feedKey to their starting values, leaving
     * newsList as it is.
     */
    fun reset() {
        loadingJob?.cancel()
        isFresh = true
        feedKey = ""
    }
}
