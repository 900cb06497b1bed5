package media

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The videos of one media for the video detail page (/api/media/feedList), page by page from the
 * list token the media's home handed over.
 */
class MediaHomeViewModel : ViewModel() {
    var token = ""
    val news = MutableLiveData<List<NewsModel>?>()

    fun requestPage(mediaId: Int, page: Int) {
        viewModelScope.launch {
            news.value = try {
                val params = hashMapOf<String, Any>("mediaId" to mediaId, "page" to page, "token" to token)
                val result = UserApiHolder.flowResp { fetchMediaFeedListRx(params) }.first().data
                token = result?.token ?: ""
                result?.list.orEmpty().map { NewsModel.CommonNewsItem(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
