package app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.News

/**
 * The for-you top rows: the top news of a tab and the latest news of a media, cached by tab or
 * media id while the view model lives, and posted as (source id, news).
 */
class ForyouTopViewModel : ViewModel() {
    val repository: NewsRepository = NewsRepository.instance
    val cache = HashMap<Int, List<News>>()
    val newsLiveData = MutableLiveData<Pair<Long, List<News>>>()
}
