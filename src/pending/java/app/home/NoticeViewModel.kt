package app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NoticeModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines
import app.news.util.Analytics
import app.repository.db.NewsRepository
import java.util.ArrayList

/**
 * Holds notice screen state and routes each opened notice to a loader by its object type.
 */
class NoticeViewModel : ViewModel() {
    val newsDb = NewsDb.getInstance(NewsApplication.helper.getContext())
    val noticeRepository = NewsRepository(newsDb)
    val noticeList = MutableLiveData<List<NoticeModel>>()
    var lastTime = 0L
    val selectedNews = MutableLiveData<News>()
    val readState = MutableLiveData<Boolean>()
    val noticeStatus = MutableLiveData<Pair<Long, Boolean>>()
    val loadingState = MutableLiveData<Boolean>()
    val settingsLiveData = MutableLiveData<Triple<Boolean, Long, Long>>()
    val noticeItems = ArrayList<NoticeModel>()
    var pendingNoticeId = -1L
    var pendingType: Int? = null
    var pendingId: Long? = null
    var autoRefresh = true

    /**
     * Post and Discuss log a click event naming their source; all other types load as news, with
     * the type passed on.
     */
    fun openNotice(objType: Int, id: Long) {
        if (objType == ObjTypeEnum.Post.type) {
            Analytics.logEvent("Notice_Post_Click", "from", "Ugc")
            // Runs on the IO dispatcher in viewModelScope, so loading is cancelled when the model
            // is cleared.
            viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                loadPostNotice(id)
            }
        } else if (objType == ObjTypeEnum.Discuss.type) {
            Analytics.logEvent("Notice_Post_Click", "from", "Election")
            viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                loadDiscussNotice(id)
            }
        } else {
            viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                loadNewsNotice(id, objType)
            }
        }
    }
}
