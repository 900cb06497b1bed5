package app.readnews

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.home.BaseViewModel
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The reading history: the news and the videos of the local database that were read, the latest
 * read first.
 */
class ReadNewsViewModel : BaseViewModel() {
    val newsList = MutableLiveData<List<NewsModel>>()
    val videoList = MutableLiveData<List<NewsModel>>()

    private suspend fun readNews(): List<News> =
        newsRepository.newsDb.newsDao().loadAllNews().filter { it.read == 1 }
            .sortedByDescending { it.lastReadTime }

    fun refresh() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val (videos, news) = readNews().partition { it.isVideoNews }
            newsList.postValue(news.map { NewsModel.CommonNewsItem(it) })
            videoList.postValue(videos.map { NewsModel.CommonNewsItem(it) })
        }
    }

    /** Takes the read news (or the read videos) out of the history, then shows what is left. */
    suspend fun removeReadNews() = remove(false)

    suspend fun removeReadVideos() = remove(true)

    private suspend fun remove(videos: Boolean) {
        val dao = newsRepository.newsDb.newsDao()
        readNews().filter { it.isVideoNews == videos }.forEach { dao.updateReadState(it.newsId, 0) }
        refresh()
    }
}
