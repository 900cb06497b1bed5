/*
 * Loads the top-news list, either from the stored copy or by fetching a fresh page from the API,
 * and publishes the filtered result through topNews. lastFetchTime and token sit in the companion,
 * so every instance shares them, and token carries paging from one request to the next. A forced
 * load starts again from the first page and clears the stored list, while a non-forced load
 * continues from the saved token. refreshing, read and written under the instance lock, stops a
 * second non-forced load from running while one is in progress.
 */
package app.hotnews

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction

import api.UserApiHolder


import app.news.util.NewsFilter
import app.repository.db.ClearTopNewsCoroutine
import app.repository.db.NewsRepository

import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.TopNews

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HotNewsViewModel : ViewModel() {

    companion object {

        /**
         * Set only after a successful forced fetch, and used to skip refetching for ten minutes.
         */
        private var lastFetchTime = 0L

        /**
         * Paging token from the last response, sent back with the next request; empty means there
         * is nothing to continue from.
         */
        private var token: String = ""
    }

    private val repository: NewsRepository =
        NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE))

    var refreshing = false


    val topNews: MutableLiveData<List<News>> = MutableLiveData()

    private var forceRefresh: Boolean = true

    fun loadTopNews(forceUpdate: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            forceRefresh = forceUpdate
            var list = repository.getTopNews().filter { !NewsFilter.isFiltered(it) }
            // A non-forced load without a token has no next page to ask for, so it only posts the
            // stored list.
            if (!forceUpdate && token.isEmpty()) {
                topNews.postValue(list)
                return@launch
            }
            // A cache hit here needs a recent forced fetch and a full list, e.g. a fetch 4 minutes
            // ago with 12 stored items posts those 12 without a request.
            if (forceUpdate && System.currentTimeMillis() - lastFetchTime < TimeUnit.MINUTES.toMillis(10) && list.size >= 10) {
                topNews.postValue(list)
                return@launch
            }
            // The check and the set happen under one lock so two concurrent non-forced loads
            // cannot both pass; forced loads pass even while refreshing.
            synchronized(this@HotNewsViewModel) {
                if (!forceUpdate && refreshing) {
                    topNews.postValue(list)
                    return@launch
                }
                refreshing = true
            }
            // Resetting the token and clearing the stored list in one transaction makes the
            // fetched page replace the old list rather than add to it.
            if (forceUpdate) {
                token = ""
                repository.newsDb.withTransaction { ClearTopNewsCoroutine(repository).invoke() }
            }
            val response = UserApiHolder.request {
                this.fetchHotNews(params = HashMap<String, Any>().apply {
                    put("token", token)
                    put("scene", 0)
                })
            }
            val data = response.data
            if (response.error == null && data != null) {
                val news = data.data?.list
                token = data.data?.token ?: ""
                val topNews = mutableListOf<TopNews>()
                news?.filter { !NewsFilter.isFiltered(it) }?.let {newsList->
                    newsList.forEach {
                        // Each item gets a new id, a type derived from its media id and the "top"
                        // type, is saved, and its id is collected for the top list.
                        it.resetNewsId()
                        it.newsType = it.mediaId.toString()
                        it.type = "top"
                        repository.saveNews(it, false, false)
                        val topNew = TopNews(
                            it.newsId,
                        )
                        topNews.add(topNew)
                    }
                }
                repository.saveTopNewsList(topNews)
                if (forceUpdate) {
                    lastFetchTime = System.currentTimeMillis()
                }
            }
            // The flag is cleared whether or not the request succeeded, and the list is re-read
            // from the repository so the posted value matches what is stored.
            synchronized(this@HotNewsViewModel) { refreshing = false }
            topNews.postValue(repository.getTopNews().filter { !NewsFilter.isFiltered(it) })
        }
    }
}
