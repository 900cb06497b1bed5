package app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.news.util.NewsCoroutines
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The for-you top rows: the top news of a tab and the latest news of a media, cached by tab or
 * media id while the view model lives, and posted as (request id, news).
 */
class ForyouTopViewModel : ViewModel() {
    val repository: NewsRepository = NewsRepository.instance
    val cache = HashMap<Int, List<News>>()
    val newsLiveData = MutableLiveData<Pair<Long, List<News>>>()

    fun getTopNews(requestId: Long, position: Int) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) { TopNewsCoroutine(this@ForyouTopViewModel, position, requestId).run() }
    }

    fun getMediaNews(requestId: Long, position: Int, header: MediaDetailModel.MediaHeaderItem) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            MediaNewsLoader(this@ForyouTopViewModel, header.newsMedia.mediaId, requestId, header).load()
        }
    }
}
