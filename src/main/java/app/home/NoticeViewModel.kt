/*
 * Backs the notice screen by paging the user's notices from the server into one list with unread
 * notices before read ones, and by loading the news that a tapped notice points at. Work runs in
 * viewModelScope on the IO dispatcher with a shared exception handler, so results reach the screen
 * through postValue on the LiveData fields. A mutex lets only one notice page request run at a
 * time. The oldest listed id is kept as the cursor for the next page, and noticeItems holds the
 * merged list between pages.
 */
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
import api.UserApiHolder
import com.telrenia.android.localnews.model.Notice
import com.telrenia.android.localnews.network.req.FullNewsReq
import com.telrenia.android.localnews.network.req.NoticeReq
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NoticeViewModel : ViewModel() {
    /**
     * newsDb is also used by the topic-setting extension in this package and by the repository
     * below.
     */
    val newsDb = NewsDb.getInstance(NewsApplication.INSTANCE)
    val noticeRepository = NewsRepository(newsDb)
    val noticeList = MutableLiveData<List<NoticeModel>>()
    var lastTime = 0L
    val selectedNews = MutableLiveData<News?>()
    val readState = MutableLiveData<Boolean>()
    val noticeStatus = MutableLiveData<Pair<Long, Boolean>>()
    val loadingState = MutableLiveData<Boolean>()
    val settingsLiveData = MutableLiveData<Triple<Boolean, Long, Long>>()
    /**
     * noticeItems is the working list, divider included, that each page merges into. Observers
     * only ever receive copies of it made with toList.
     */
    val noticeItems = ArrayList<NoticeModel>()
    var pendingNoticeId = -1L
    var pendingType: Int? = null
    var pendingId: Long? = null
    var autoRefresh = true

    /**
     * Post and Discuss notices log a click and fetch their detail from the server. Any other type
     * is read from the local store first and otherwise fetched by id.
     */
    fun openNotice(objType: Int, id: Long) {
        if (objType == ObjTypeEnum.Post.type) {
            Analytics.logEvent("Notice_Post_Click", "from", "Ugc")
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

    /** A notice removed on the server (true) with its news; a comment's notices hidden, with the comment. */
    val actionResult = MutableLiveData<Pair<Boolean, Long>>()
    val blockAction = MutableLiveData<Pair<Boolean, Long>>()

    /** The oldest notice id listed, where the next page starts. */
    private var lastNoticeId = 0L

    /** Lets one notice list request run at a time. */
    private val noticeMutex = Mutex()

    /**
     * The notices of the user (/api/interact/queryRemind; contentType 0 for comments, replies and
     * likes, 1 for those on the user's posts): unread ones first, a divider, then the read ones.
     * Reload starts from the newest; otherwise the next older page is added.
     */
    fun getNoticeList(reload: Boolean, contentType: Int) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) { noticeMutex.withLock {
            // Resetting the cursor to 0 makes the request start from the newest notice and replace
            // the list instead of appending to it.
            if (reload) lastNoticeId = 0
            val flow = UserApiHolder.flowResp { queryRemindRx(NoticeReq(lastNoticeId, contentType)) }
            // On failure the current list is posted again unchanged, so observers still receive a
            // value.
            UserApiHolder.sendFlow(flow, onFailure = { noticeList.postValue(noticeItems.toList()) }) { page ->
                val notices: List<Notice> = if (reload) page.list else currentNotices() + page.list
                // An empty page leaves the cursor where it was, so the next call asks for the same
                // position again.
                page.list.lastOrNull()?.let { lastNoticeId = it.id }
                // For example, a (read), b (unread) and c (read) become [b, divider, a, c]. Order
                // within each group is kept, and the divider is added only when both groups are
                // non-empty.
                val unread = notices.filterNot { it.alreadyRead() }
                val read = notices.filter { it.alreadyRead() }
                noticeItems.clear()
                noticeItems.addAll(unread.map { NoticeModel.NoticeItem(it) })
                if (unread.isNotEmpty() && read.isNotEmpty()) noticeItems.add(NoticeModel.NoticeDividerItem)
                noticeItems.addAll(read.map { NoticeModel.NoticeItem(it) })
                noticeList.postValue(noticeItems.toList())
            }
        } }
    }

    /**
     * Drops the divider so that only notices are merged with the next page.
     */
    private fun currentNotices() = noticeItems.filterIsInstance<NoticeModel.NoticeItem>().map { it.notice }

    /**
     * The fetched detail is tagged as a Post so later code can tell it apart from ordinary news.
     */
    private suspend fun loadPostNotice(id: Long) = publishNotice {
        UserApiHolder.flowResp { fetchUgcDetailRx(hashMapOf<String, Any>("newsId" to id)) }.firstOrNull()?.data?.news
            ?.apply { objType = ObjTypeEnum.Post.type }
    }

    private suspend fun loadDiscussNotice(id: Long) = publishNotice {
        UserApiHolder.flowResp { fetchElectionDetailRx(hashMapOf<String, Any>("newsId" to id)) }.firstOrNull()?.data?.news
            ?.apply { objType = ObjTypeEnum.Discuss.type }
    }

    /**
     * A news found in the local store keeps its own objType. Only one fetched from the server gets
     * the given type.
     */
    private suspend fun loadNewsNotice(id: Long, objType: Int) = publishNotice {
        noticeRepository.getNewsById(id)
            ?: UserApiHolder.request { fetchNewsInfo(FullNewsReq(id)) }.data?.body()?.data?.news?.apply { this.objType = objType }
    }

    /** The news a notice is about, kept and handed to the screen (null when it could not be had). */
    private suspend fun publishNotice(load: suspend () -> News?) {
        loadingState.postValue(true)
        val news = load()
        loadingState.postValue(false)
        // Fetched news is saved first, then read back by id so the screen gets the stored row,
        // falling back to the fetched object if the read finds nothing.
        if (news != null) noticeRepository.saveNews(news, false, false)
        selectedNews.postValue(news?.let { noticeRepository.getNewsById(it.newsId) ?: it })
    }
}
