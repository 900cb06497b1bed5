package app.newssearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.launch

/**
 * The search screen's state, shared by SearchActivity and its pages: the key searched for, the
 * search history, and each page's results (media, news, videos, all).
 */
class SearchViewModel : ViewModel() {
    val repository = SearchRepository()

    /** The keyword of the screen; "" while none is searched. Every page observes it. */
    val searchKey = MutableLiveData<String>()
    var currentKey = ""
    /** The list token of the video search, handed on to the video detail page. */
    var token = ""

    val historyLiveData = MutableLiveData<List<String>>()
    val newsLiveData = MutableLiveData<NewsLiveData?>()
    val mediaLiveData = MutableLiveData<List<NewsMedia>?>()
    val newsListLiveData = MutableLiveData<List<News>?>()
    val searchResults = MutableLiveData<List<NewsModel>?>()
    val searchResult = MutableLiveData<List<NewsModel>?>()
    val submitResult = MutableLiveData<Boolean?>()

    private var newsPage = 1
    private var newsToken = ""
    private val newsModels = ArrayList<NewsModel>()
    private var videoPage = 1
    private val videos = ArrayList<News>()
    private var mediaPage = 1
    private val medias = ArrayList<NewsMedia>()

    /** Searches for keyword on every page ("" shows the history again); hot marks a hot word. */
    fun search(keyword: String, hot: Boolean) {
        currentKey = keyword
        searchKey.value = keyword
    }

    /** Loads the stored search history. */
    fun load() {
        SearchHistoryLoader(this).requestSearchHistoryList()
    }

    /** Puts keyword first in the stored history. */
    fun addData(keyword: String) {
        AddSearchHistory(this, keyword)()
    }

    fun clearHistory() {
        ClearSearchHistory(this)()
    }

    /** The news page: refresh loads the first page, else the next one is appended. */
    fun search(keyword: String, refresh: Boolean, isTags: Boolean) {
        viewModelScope.launch {
            if (refresh) {
                newsPage = 1
                newsToken = ""
            }
            val page = try {
                repository.searchNews(keyword, newsPage, newsToken, isTags)
            } catch (e: Exception) {
                e.printStackTrace()
                newsLiveData.value = NewsLiveData(if (refresh) emptyList() else ArrayList(newsModels), newsPage)
                    .apply { noNetWork = true }
                return@launch
            }
            if (refresh) newsModels.clear()
            page?.list.orEmpty().filterNot { NewsFilter.isFiltered(it) }
                .forEach { newsModels.add(NewsModel.SearchNewsItem(it)) }
            newsPage++
            newsToken = page?.token ?: ""
            newsLiveData.value = NewsLiveData(ArrayList(newsModels), newsPage).apply { noMore = page?.hasNext() != true }
        }
    }

    /** All results for keyword, the first page of the news search. */
    fun search(keyword: String) {
        viewModelScope.launch {
            searchResult.value = try {
                repository.searchNews(keyword, 1, "", false)?.list.orEmpty()
                    .filterNot { NewsFilter.isFiltered(it) }.map { NewsModel.SearchNewsItem(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /** The media page: refresh loads the first page, else the next one is appended. */
    fun searchMedia(keyword: String, refresh: Boolean) {
        viewModelScope.launch {
            if (refresh) mediaPage = 1
            val page = try {
                repository.searchMedia(keyword, mediaPage)
            } catch (e: Exception) {
                e.printStackTrace()
                mediaLiveData.value = null
                return@launch
            }
            if (refresh) medias.clear()
            medias.addAll(page?.list.orEmpty().filterNot { NewsFilter.isMediaBlocked(it.mediaId) })
            mediaPage++
            mediaLiveData.value = ArrayList(medias)
        }
    }

    /** The video page: refresh loads the first page, else the next one is appended. */
    fun loadSearchNews(keyword: String, refresh: Boolean) {
        viewModelScope.launch {
            if (refresh) {
                videoPage = 1
                token = ""
            }
            val page = try {
                repository.searchVideo(keyword, videoPage, token)
            } catch (e: Exception) {
                e.printStackTrace()
                if (refresh) videos.clear()
                newsListLiveData.value = ArrayList(videos)
                searchResults.value = videos.map { NewsModel.CommonNewsItem(it) }
                return@launch
            }
            if (refresh) videos.clear()
            videos.addAll(page?.list.orEmpty().filterNot { NewsFilter.isFiltered(it) })
            videoPage++
            token = page?.token ?: ""
            newsListLiveData.value = ArrayList(videos)
            searchResults.value = videos.map { NewsModel.CommonNewsItem(it) }
        }
    }

    /** Sends the name of a media the user could not find; submitResult tells whether it went. */
    fun submitMedia(name: String) {
        viewModelScope.launch {
            submitResult.value = try {
                repository.recommendMedia(name)
            } catch (e: Exception) {
                false
            }
        }
    }
}
