package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.news.util.NewsFilter
import app.news.util.exceptionHandler
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.CommentModel
import com.telrenia.android.localnews.network.rsp.comment.ReplyList
import com.telrenia.android.localnews.ui.comment.CommentListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The comments of one news item (/api/interact/commentList, page by page) and the replies of one
 * comment (/api/interact/replyList). Comments and replies of blocked users are left out, and so
 * are replies hidden on this screen (replyIds).
 */
class CommentListViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = NewsRepository(NewsDb.getInstance(application))

    /** The news' comment count as stored with the news. */
    val commentCount = MutableLiveData<Int>()

    /** hasMore, the rows of the page, and 1 when the page starts the list (else it is appended). */
    val loadState = MutableLiveData<Triple<Boolean, MutableList<CommentModel>, Int>>()

    /** A page of replies, or null when it could not be loaded. */
    val replies = MutableLiveData<ReplyList?>()

    /** Replies hidden on the replies screen. */
    val replyIds = mutableSetOf<Long>()

    private var nextPage = 1
    private var hasMore = true
    private var loading: Job? = null
    private var syncing: Job? = null

    /** The first page starts over; a later page is asked for only when there is more. */
    fun loadComment(objType: Int, newsId: Long, isFirstPage: Boolean) {
        if (isFirstPage) {
            loading?.cancel()
            nextPage = 1
            hasMore = true
            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                syncing?.join() // the count stored last, not the one before it
                repository.getNewsById(newsId)?.let { commentCount.postValue(it.commentCount) }
            }
        } else if (!hasMore || loading?.isActive == true) {
            return
        }
        val page = nextPage
        val params = hashMapOf("objType" to "$objType", "newsId" to "$newsId", "pageNo" to "$page")
        loading = viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val flow = UserApiHolder.flowResp { fetchCommentListRx(params) }
            UserApiHolder.sendFlow(flow, onFailure = {
                loadState.postValue(Triple(hasMore, mutableListOf(), if (page == 1) 1 else 0))
            }) { result ->
                hasMore = result.hasNext()
                nextPage = page + 1
                val rows = result.list.filter { !NewsFilter.isBlocked(it.userId) }
                    .map { CommentModel.CommentMain(it) }
                loadState.postValue(Triple(hasMore, rows.toMutableList(), if (page == 1) 1 else 0))
            }
        }
    }

    /** Stores the count the list shows with the news. */
    fun syncCommentCount(objType: Int, newsId: Long, count: Int) {
        syncing = viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val news = repository.getNewsById(newsId) ?: return@launch
            if (news.commentCount != count) {
                news.commentCount = count
                repository.updateNews(news)
            }
        }
    }

    fun loadReplies(objType: Int, newsId: Long, commentId: Long, pageNo: Int) {
        val params = hashMapOf("objType" to "$objType", "newsId" to "$newsId", "commentId" to "$commentId",
            "pageNo" to "$pageNo")
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val page = UserApiHolder.request { fetchReplyList(params) }.data?.data
            replies.postValue(page?.let {
                ReplyList(it.comment, it.list.filter { r -> r.id !in replyIds && !NewsFilter.isBlocked(r.userId) }, it.nextPageNo)
            })
        }
    }
}

/**
 * Takes a deleted or hidden comment (replyId 0, with its replies) or reply out of the list, and
 * the count down by one.
 */
suspend fun removeComment(fragment: CommentListFragment, replyId: Long, commentId: Long) {
    val items = fragment.adapter.items
    val removed = withContext(Dispatchers.Main.immediate) {
        items.filter {
            when (it) {
                is CommentModel.CommentMain -> replyId == 0L && it.comment.id == commentId
                is CommentModel.CommentSecondary -> it.comment.commentId == commentId && (replyId == 0L || it.comment.id == replyId)
                else -> false
            }
        }
    }
    if (removed.isEmpty()) return
    items.removeAll(removed)
    if (items.none { it !is CommentModel.CommentNoMoreHint }) items.clear()
    fragment.adapter.notifyDataSetChanged()
    fragment.adjustCommentCount(false)
    fragment.updateEmptyView()
}
