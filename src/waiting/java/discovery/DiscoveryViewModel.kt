package discovery

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.home.FollowViewModel
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import text.holder.MmkvNewsRepository

/**
 * The media discovery page, from the media the app keeps: the top categories that have media (the
 * recommended media first, as top id 0) and the media of the chosen one; follows as FollowViewModel.
 */
class DiscoveryViewModel : FollowViewModel() {
    val categories = MutableLiveData<List<NewsTopCategory>>()
    val mediaList = MutableLiveData<List<NewsMedia>>()

    private val mediaDao get() = NewsDb.getInstance(NewsApplication.getContext()).newsMediaDao()

    fun loadCategories() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val tops = ArrayList<NewsTopCategory>()
            MmkvNewsRepository().loadCategoriesFromCache(tops, null)
            val withMedia = mediaDao.queryAllIds()
            val recommended = if (mediaDao.queryByNewsId(1).isEmpty()) emptyList() else listOf(NewsTopCategory(0))
            categories.postValue(recommended + tops.filter { it.categoryTopId in withMedia })
        }
    }

    fun loadCategoryMedia(categoryTopId: Int) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            mediaList.postValue(
                if (categoryTopId == 0) mediaDao.queryByNewsId(1) else mediaDao.queryByCategory(categoryTopId)
            )
        }
    }
}
