/*
 * Holds the page, post and news state for a user's content screen. loadContent starts a
 * full-content job chosen by the item type. The two paging methods fill postList and reactionList.
 */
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
import api.UserApiHolder

class UserContentViewModel : ViewModel() {

    val repository = NewsRepository.instance

    /**
     * Holds the next page to ask for, paired with that page's items.
     */
    val reactionList = MutableLiveData<Pair<Int, List<UserContent>>>()
    val postList = MutableLiveData<Pair<Int, List<News>>>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Nullable, so observers must handle a null value as well as a page and news pair.
     */
    val newsLiveData = MutableLiveData<Pair<Int, News>?>()

    fun loadContent(type: Int, newsId: Long) {
        // Post and Discuss types have their own jobs. Every other type value goes to
        // NewsFullContentJob, which also receives the type. Each job runs on the IO dispatcher
        // with NewsCoroutines.exceptionHandler attached.
        when (type) {
            ObjTypeEnum.Post.type -> {
                viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    PostFullContentJob(this@UserContentViewModel, newsId)()
                }
            }
            ObjTypeEnum.Discuss.type -> {
                viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    DiscussFullContentJob(this@UserContentViewModel, newsId)()
                }
            }
            else -> {
                viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    NewsFullContentJob(this@UserContentViewModel, newsId, type)()
                }
            }
        }
    }

    /**
     * A page of the user's posts (/api/interact/userContentList; user 0 is the signed-in user):
     * postList gets the next page to ask for (the same page when there is no more) with the posts.
     */
    suspend fun loadPosts(userId: Long, page: Int) {
        val params = hashMapOf<String, Any>("pageNo" to page)
        // userId is sent only when it is above 0, so both 0 and negative ids leave it out.
        if (userId > 0) params["userId"] = userId
        val result = UserApiHolder.request { fetchUserContentList(params) }.data?.data
        // A null result posts page 0 with an empty list. Otherwise the page moves on only when
        // hasNext is true: from page 3, more data gives 4 and no more data gives 3.
        postList.postValue(if (result == null) 0 to emptyList() else (if (result.hasNext()) page + 1 else page) to result.list)
    }

    /**
     * A page of what the user liked (/api/interact/userLikeList), or with comments of what the user
     * wrote (/api/interact/userCommentList), into reactionList.
     */
    suspend fun loadUserContentPage(userId: Long, page: Int, comments: Boolean = false) {
        val params = hashMapOf<String, Any>("pageNo" to page)
        if (userId > 0) params["userId"] = userId
        // The comments flag only chooses the endpoint. The parameters and the result handling are
        // the same for both.
        val result = UserApiHolder.request { if (comments) fetchUserCommentList(params) else fetchUserLikeList(params) }.data?.data
        // The page number works as in loadPosts: a null result gives 0 and an empty list.
        reactionList.postValue(if (result == null) 0 to emptyList() else (if (result.hasNext()) page + 1 else page) to result.list)
    }
}
