/*
 * Loads the election discussion posts into newsLiveData one page at a time, launching each request
 * on the ViewModel's scope. The token in each response is kept for the following page. A fresh
 * load replaces the whole list, and any other load appends to it.
 */
package app.election

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The election discussion's posts (/api/election/searchList), page by page: a load without a
 * token, or a forced one, starts the list over.
 */
class LocationViewModel : ViewModel() {
    /**
     * Holds every post shown so far. Each page either replaces it or is appended to it, on the
     * main thread that viewModelScope runs on.
     */
    val newsLiveData = MutableLiveData<List<NewsModel>>()
    /**
     * The most recent load, which every loadNews call overwrites.
     */
    var job: Job? = null
    /**
     * When set, the next loadNews starts over whatever token it gets, and loadNews clears the flag
     * right away.
     */
    var forceReload = false
    var channelId = "discuss"
    /**
     * The token for the page after the last one received. It becomes empty when a response has no
     * token or the call fails.
     */
    private var nextToken = ""

    fun loadNews(token: String?, keyword: String?) {
        val fresh = token == null || forceReload
        forceReload = false
        job = viewModelScope.launch {
            val params = hashMapOf<String, Any>("token" to (if (fresh) "" else token ?: nextToken))
            if (!keyword.isNullOrEmpty()) {
                params["keyword"] = keyword
            }
            // A failed call counts as an empty page, so no posts are added, and a fresh load then
            // leaves an empty list.
            val page = try {
                UserApiHolder.flowResp { searchElectionRx(params) }.first().data
            } catch (e: Exception) {
                e.toString()
                null
            }
            nextToken = page?.token ?: ""
            val posts = page?.list.orEmpty().map { NewsModel.ElectionDiscussItem(it) }
            newsLiveData.value = if (fresh) posts else newsLiveData.value.orEmpty() + posts
        }
    }
}
