package mycontent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.rsp.UserContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines
import app.repository.db.NewsRepository

class UserContentViewModel : ViewModel() {

    /**
     * Shared repository instance used by the content jobs.
     */
    val repository = NewsRepository.INSTANCE

    val reactionList = MutableLiveData<Pair<Int, List<UserContent>>>()
    val postList = MutableLiveData<Pair<Int, List<UserContent>>>()
    val loading = MutableLiveData<Boolean>()
    val newsLiveData = MutableLiveData<Pair<Int, News>>()

    /**
     * Post and Discuss get their own jobs. Every other type falls through to NewsFullContentJob,
     * which also receives the type.
     */
    fun loadContent(type: Int, newsId: Long) {
        when (type) {
            ObjTypeEnum.Post.type -> {
                // Each job runs on IO with NewsCoroutines and is cancelled with viewModelScope
                // when the view model is cleared.
                viewModelScope.launch(Dispatchers.IO + NewsCoroutines) {
                    PostFullContentJob(this@UserContentViewModel, newsId)()
                }
            }
            ObjTypeEnum.Discuss.type -> {
                viewModelScope.launch(Dispatchers.IO + NewsCoroutines) {
                    DiscussFullContentJob(this@UserContentViewModel, newsId)()
                }
            }
            else -> {
                viewModelScope.launch(Dispatchers.IO + NewsCoroutines) {
                    NewsFullContentJob(this@UserContentViewModel, newsId, type)()
                }
            }
        }
    }
}
