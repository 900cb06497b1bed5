package favor

import androidx.lifecycle.MutableLiveData
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ui.favor.FavorNewsViewModel

/**
 * The favourite videos (favourites of type 1), for the video tab of the favourites page and the
 * video pages opened from it, which page through the same list.
 */
class FavorViewModel : FavorNewsViewModel(1) {
    var token = ""
    val favorites: MutableLiveData<List<NewsModel>> get() = newsList
    val news: MutableLiveData<List<NewsModel>> get() = newsList

    fun requestPage(page: Int) = loadPage(page)

    /** Takes the video out of the favourites. */
    fun favor(news: News, scope: CoroutineScope?): Job = deleteFavor(news, scope)
}
