/*
 * Keeps the block lists in memory and in the key/value store, and changes them only after the
 * backend accepts a request. On first access the object loads both lists from the store. Block and
 * unblock requests run on the IO dispatcher; on a zero result code the list is updated, written
 * back as a Gson JSON array and announced on the event bus. The UI entry points wrap a request in
 * one shared loading dialog and show a toast when it fails or throws. Within this object, every
 * read and write of the two lists holds synchronized(this); most public methods are aliases of a
 * few core checks and requests.
 */
package app.news.util

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import api.UserApiHolder
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.dialog.LoadingDialog
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.UnBlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.UnBlockUserEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's block list: blocked users and blocked media, kept in PushPrefStore under
 * KEY_BLOCK_USER_ID_LIST / KEY_BLOCK_MEDIA_ID_LIST and synced with the backend
 * (/api/user/report and /api/media/report, type 1 blocks, type 0 unblocks, type 2 reports).
 * News from a blocked media, and posts or discussions by a blocked user, are filtered out of lists.
 */
object NewsFilter {
    private const val KEY_USERS = "KEY_BLOCK_USER_ID_LIST"
    private const val KEY_MEDIA = "KEY_BLOCK_MEDIA_ID_LIST"
    /**
     * Sent as the "type" field; a request succeeds as block only when its type equals TYPE_BLOCK,
     * and any other type is stored as unblocked.
     */
    private const val TYPE_UNBLOCK = 0
    private const val TYPE_BLOCK = 1

    /**
     * Returns the object itself, for callers that reach the lists as NewsFilter.instance.
     */
    val instance: NewsFilter get() = this

    /**
     * Public and mutable, but this object only touches both lists under synchronized(this); a
     * caller reading them directly gets no such guard.
     */
    val blockUserIds: MutableList<Long> = ArrayList()
    val blockMediaIds: MutableList<Int> = ArrayList()

    /**
     * A single shared dialog: showing a new one first dismisses any still open, so at most one is
     * tracked.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Runs on the first access to NewsFilter, so the lists are already filled from the store
     * before any check.
     */
    init {
        reload()
    }

    /**
     * Any stored value that is missing, empty or fails to parse gives an empty list, so a broken
     * entry never throws into callers.
     */
    private fun <T> readList(key: String, type: TypeToken<List<T>>): List<T> = try {
        val json = MMKV.defaultMMKV().decodeString(key)
        // Reads the JSON string that put writes for a list, since put stores an ArrayList through
        // its Gson branch.
        if (json.isNullOrEmpty()) emptyList() else GsonProvider.gson.fromJson(json, type.type) ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    /** Reads both lists back from the store. */
    fun reload() {
        // Parsing happens outside the lock; only the swap below is locked, so readers never see a
        // half-filled list.
        val users = readList(KEY_USERS, object : TypeToken<List<Long>>() {})
        val media = readList(KEY_MEDIA, object : TypeToken<List<Int>>() {})
        synchronized(this) {
            blockUserIds.clear()
            blockUserIds.addAll(users)
            blockMediaIds.clear()
            blockMediaIds.addAll(media)
        }
    }

    /**
     * Same as reload, for callers that call init explicitly.
     */
    fun init() = reload()

    /** Fetches both lists from the backend. */
    fun refresh() {
        // The two loads are separate coroutines on the app-wide IO scope, so neither waits for the
        // other and a failure in one leaves the other running.
        NewsCoroutines.ioScope.launch { BlockUserLoader.loadBlockUserListFromNet(0) }
        NewsCoroutines.ioScope.launch { BlockMediaLoader.loadBlockMediaListFromNet(0) }
    }

    /** Forgets both lists (sign-out). */
    fun clear() {
        // Memory is emptied first; put with null then removes the stored keys, so a later reload
        // also reads empty lists.
        synchronized(this) {
            blockUserIds.clear()
            blockMediaIds.clear()
        }
        PushPrefStore.put(KEY_USERS, null)
        PushPrefStore.put(KEY_MEDIA, null)
    }

    /**
     * A plain contains on the list, linear in its size; the aliases below all return this same
     * check.
     */
    fun isUserBlocked(userId: Long): Boolean = synchronized(this) { blockUserIds.contains(userId) }
    fun isBlockedUser(userId: Long): Boolean = isUserBlocked(userId)
    fun isBlocked(userId: Long): Boolean = isUserBlocked(userId)
    fun shouldFilter(userId: Long): Boolean = isUserBlocked(userId)

    fun isMediaBlocked(mediaId: Int): Boolean = synchronized(this) { blockMediaIds.contains(mediaId) }

    /** The author of a post or discussion; null for other news. */
    private fun authorOf(news: News): Long? = when (news.objType) {
        // For a post or discussion the author wins: with an author present, isBlocked checks only
        // the user and not the media.
        ObjTypeEnum.Post.type -> news.realPostContent?.userId
        ObjTypeEnum.Discuss.type -> news.realElectionContent?.userId
        else -> null
    }

    /** True when the news comes from a blocked media or a blocked author. */
    fun isBlocked(news: News): Boolean {
        val author = authorOf(news)
        // Example: a post by user 5 from media 9, with only media 9 blocked, gives author 5,
        // checks isUserBlocked(5) and returns false.
        return if (author != null) isUserBlocked(author) else isMediaBlocked(news.mediaId)
    }

    fun isFiltered(news: News): Boolean = isBlocked(news)
    fun shouldFilter(news: News): Boolean = isBlocked(news)
    fun shouldHide(news: News): Boolean = isBlocked(news)
    fun filterNewsItem(news: News): Boolean = isBlocked(news)
    fun isNewsBlocked(news: News): Boolean = isBlocked(news)

    /** True when the news is to be left out (its callers keep the news when this is false). */
    fun isValid(news: News): Boolean = isBlocked(news)

    /**
     * Nothing is posted when the holder's view model is not an EventBusViewModel.
     */
    private fun post(name: String, event: Any) {
        (ViewModelHolder.getViewModel() as? EventBusViewModel)?.postEvent(false, name, event)
    }

    /**
     * Called only after the backend accepted the change, so memory and store follow the server.
     */
    private fun storeUser(userId: Long, blocked: Boolean) {
        synchronized(this) {
            if (blocked) {
                // The contains check keeps each id at most once, so one remove on unblock clears
                // it fully.
                if (!blockUserIds.contains(userId)) blockUserIds.add(userId)
            } else {
                blockUserIds.remove(userId)
            }
            // A copy of the list is written inside the lock, so the stored JSON matches memory at
            // that moment.
            PushPrefStore.put(KEY_USERS, ArrayList(blockUserIds))
        }
        // The event is posted after the lock is released, keeping listener code out of the
        // synchronized block.
        if (blocked) post(BlockUserEvent::class.java.name, BlockUserEvent(userId))
        else post(UnBlockUserEvent::class.java.name, UnBlockUserEvent(userId))
    }

    private fun storeMedia(mediaId: Int, blocked: Boolean) {
        synchronized(this) {
            if (blocked) {
                if (!blockMediaIds.contains(mediaId)) blockMediaIds.add(mediaId)
            } else {
                blockMediaIds.remove(mediaId)
            }
            PushPrefStore.put(KEY_MEDIA, ArrayList(blockMediaIds))
        }
        if (blocked) post(BlockMediaEvent::class.java.name, BlockMediaEvent(mediaId))
        else post(UnBlockMediaEvent::class.java.name, UnBlockMediaEvent(mediaId))
    }

    /**
     * Switches to the IO dispatcher, so callers on the main thread can await it.
     */
    private suspend fun userRequest(userId: Long, type: Int): Boolean = withContext(Dispatchers.IO) {
        val result = UserApiHolder.request { reportUser(hashMapOf("type" to type, "user_id" to userId)) }
        // Success needs both no transport error and a result code of 0; a missing body counts as
        // failure.
        val ok = result.error == null && result.data?.code == 0
        // On failure the local list stays as it was, and the caller only gets false.
        if (ok) storeUser(userId, type == TYPE_BLOCK)
        ok
    }

    private suspend fun mediaRequest(mediaId: Int, type: Int): Boolean = withContext(Dispatchers.IO) {
        val result = UserApiHolder.request { reportMedia(hashMapOf("type" to type, "media_id" to mediaId)) }
        val ok = result.error == null && result.data?.code == 0
        if (ok) storeMedia(mediaId, type == TYPE_BLOCK)
        ok
    }

    /**
     * blockUserApi and blockUser send the same block request.
     */
    suspend fun blockUserApi(userId: Long): Boolean = userRequest(userId, TYPE_BLOCK)
    suspend fun blockUser(userId: Long): Boolean = userRequest(userId, TYPE_BLOCK)
    suspend fun blockMedia(mediaId: Int): Boolean = mediaRequest(mediaId, TYPE_BLOCK)
    /**
     * Sends type 0, which storeMedia turns into removing the id and posting UnBlockMediaEvent.
     */
    suspend fun restoreMedia(mediaId: Int): Boolean = mediaRequest(mediaId, TYPE_UNBLOCK)

    fun showLoading(fm: FragmentManager) {
        hideLoading()
        loadingDialog = LoadingDialog().also { it.show(fm, "block_loading") }
    }

    fun hideLoading() {
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    /** Runs [action] behind the loading dialog; a failure is told with a toast. */
    private fun launchWithLoading(fm: FragmentManager, scope: LifecycleCoroutineScope, action: suspend () -> Boolean) {
        // The dialog, request and toast all run in the caller's lifecycle scope, so leaving the
        // screen cancels the wait.
        scope.launch {
            showLoading(fm)
            // A thrown exception counts as failure, so the dialog below is hidden on every path
            // that reaches it.
            val ok = try {
                action()
            } catch (e: Exception) {
                false
            }
            hideLoading()
            if (!ok) showToastRes(R.string.App_Report_Submit_Fail)
        }
    }

    /** Blocks the author of a post or discussion, or else the news' media. */
    fun showBlockDialog(fm: FragmentManager, scope: LifecycleCoroutineScope, news: News, from: String) {
        Analytics.logEvent("Block_Click", "From", from)
        // The author is read once at click time, so the request targets the user or media chosen
        // then.
        val author = authorOf(news)
        launchWithLoading(fm, scope) {
            if (author != null) blockUser(author) else blockMedia(news.mediaId)
        }
    }

    fun blockUser(fm: FragmentManager, scope: LifecycleCoroutineScope, news: News, from: String) =
        showBlockDialog(fm, scope, news, from)

    /** Blocks the user, or unblocks a user already blocked. */
    fun toggleBlock(fm: FragmentManager, scope: LifecycleCoroutineScope, userId: Long, from: String) {
        Analytics.logEvent("Block_Click", "From", from)
        // The direction is taken from the local list at click time: an already blocked user is
        // sent type 0, any other type 1.
        val unblock = isUserBlocked(userId)
        launchWithLoading(fm, scope) { userRequest(userId, if (unblock) TYPE_UNBLOCK else TYPE_BLOCK) }
    }

    fun showBlockDialog(fm: FragmentManager, scope: LifecycleCoroutineScope, userId: Long, from: String) =
        toggleBlock(fm, scope, userId, from)

    fun showBlockUsersDialog(fm: FragmentManager, scope: LifecycleCoroutineScope, userId: Long, from: String) =
        toggleBlock(fm, scope, userId, from)

    fun blockUsers(fm: FragmentManager, scope: LifecycleCoroutineScope, userId: Long, from: String) =
        toggleBlock(fm, scope, userId, from)

    /** Reports the author of a post or discussion, or else the news' media. */
    fun showReportDialog(fm: FragmentManager, scope: LifecycleCoroutineScope, news: News, from: String) {
        Analytics.logEvent("Report_Click", "From", from)
        // Only logs the click and starts ReportHeaderJob for the news; no dialog or toast of this
        // object is used here.
        scope.launch { ReportHeaderJob(fm, news).run() }
    }

    fun reportUser(fm: FragmentManager, scope: LifecycleCoroutineScope, news: News, from: String) =
        showReportDialog(fm, scope, news, from)

    /**
     * The same as the news overload, but started with a user id through UserHeaderReporter.
     */
    fun showReportDialog(fm: FragmentManager, scope: LifecycleCoroutineScope, userId: Long, from: String) {
        Analytics.logEvent("Report_Click", "From", from)
        scope.launch { UserHeaderReporter(fm, userId).report() }
    }

    fun showReportUsersDialog(fm: FragmentManager, scope: LifecycleCoroutineScope, userId: Long, from: String) =
        showReportDialog(fm, scope, userId, from)

    fun reportUsers(fm: FragmentManager, scope: LifecycleCoroutineScope, userId: Long, from: String) =
        showReportDialog(fm, scope, userId, from)
}

/** The block list helper under its other name. */
typealias BlockUserHelper = NewsFilter
