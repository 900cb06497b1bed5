package favor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The favourite videos of the video detail page (/api/user/v3/collectionList), page by page from
 * the list token the favourites screen handed over.
 */
class FavorViewModel : ViewModel() {
    var token = ""
    val news = MutableLiveData<List<NewsModel>?>()

    fun requestPage(page: Int) {
        viewModelScope.launch {
            news.value = try {
                val params = hashMapOf<String, Any>("page" to page, "token" to token, "type" to 1)
                val result = UserApiHolder.flowResp { fetchCollectionListRx(params) }.first().data
                token = result?.token ?: ""
                result?.list.orEmpty().map { NewsModel.CommonNewsItem(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
