/*
 * Loads the home short-video feed, saving a paging token in MMKV and storing fetched items in the
 * local database. The pager list is then rebuilt from all stored video rows. applyPushNews can pin
 * one news item to the front; it sets pendingNewsId and reloads at once only when pendingRefresh
 * is already true. When needsFetch is false, loadVideo skips the network and just shows the
 * current list or the empty view. onStop clears the pinned id and forces the next load to fetch.
 */
package ui.home.video

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import task.TaskRunner
import com.telrenia.android.localnews.model.VideoNews
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeVideoFragment : BaseVideoFragment() {

    /**
     * Id of the news item to place first and start on; 0 means none. It is cleared once the list
     * is shown, or in onStop.
     */
    var pendingNewsId: Long = 0L
    /**
     * Set true after a load's result handling finishes and in onStop, and read by applyPushNews to
     * decide whether to reload right away.
     */
    var pendingRefresh: Boolean = false
    private val cacheTokenKey = "MMKV_VIDEO_TOKEN"

    companion object {
        /**
         * If pendingRefresh is false, the id just waits and is picked up by the next loadVideo.
         */
        fun applyPushNews(fragment: HomeVideoFragment, newsId: Long) {
            fragment.showFrom = "Push"
            fragment.pendingNewsId = newsId
            if (fragment.pendingRefresh) {
                fragment.reloadVideo()
            }
        }
        const val DEFAULT_ZERO = 0
    }

    var showFrom = "Others"

    override fun onLazyInit() {}

    override fun loadVideo() {
        if (needsFetch) {
            // Stays empty when no token was saved or the MMKV read throws.
            var cacheToken = ""
            try {
                val savedToken = MMKV.defaultMMKV().decodeString(cacheTokenKey)
                if (savedToken != null) {
                    cacheToken = savedToken
                }
            } catch (e: Exception) {
                e.toString()
            }
            val context = requireContext()
            val listener = ClearCacheCallback(this, cacheToken)
            // While the token is still being fetched, queue the listener and wait
            if (TextUtils.isEmpty(TaskRunner.token)) {
                // If a token request is already loading, the listener is queued under the list's
                // lock and this call returns without fetching.
                if (TaskRunner.loading.get()) {
                    synchronized(TaskRunner.pendingListeners) {
                        TaskRunner.pendingListeners.add(listener)
                        return
                    }
                }
                TaskRunner.requestToken(context)
            }
            TaskRunner.prepare(context)
            TaskRunner.requestToken(context)
            lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                val newsFlow = UserApiHolder.flowResp {
                    // refresh_mode is 0 while pageToken is empty (first page) and 1 after that.
                    val map = hashMapOf<String, Any>(
                        "token" to cacheToken,
                        "refresh_mode" to if (TextUtils.isEmpty(pageToken)) DEFAULT_ZERO else 1
                    )
                    fetchShortVideoFeedRx(map)
                }.catch { e ->
                    e.printStackTrace()
                    // On failure the spinner stops, and the view is chosen by whether the list
                    // already has items.
                    withContext(Dispatchers.Main) {
                        binding?.refreshLayout?.setRefreshing(false)
                        if (isListEmpty()) {
                            showEmpty()
                        } else {
                            showContent()
                        }
                    }
                    e.message
                }
                withContext(Dispatchers.Main) {
                    binding?.refreshLayout?.setRefreshing(false)
                }
                UserApiHolder.sendFlow(newsFlow) { response ->
                    if (TextUtils.isEmpty(pageToken) && needsFetch) {
                        // A first-page response wipes the stored video rows before the new ones
                        // are inserted.
                        database.videoNewsDao().deleteAll()
                        database.videoNewsDao().clearCache()
                    }
                    updatePageToken(response.token)
                    try {
                        MMKV.defaultMMKV().encode(cacheTokenKey, pageToken)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    // Fetching continues only while the server keeps returning a non-empty page
                    // token.
                    needsFetch = TextUtils.isEmpty(pageToken).not()
                    // A null list ends the handler after the token is saved, so the UI is left
                    // unchanged.
                    val list = response.list ?: return@sendFlow
                    val newsList = list.filterNot { news -> NewsFilter.isFiltered(news) }
                    val items = ArrayList<VideoItem>()
                    val videoNewsList = ArrayList<VideoNews>()
                    newsList.forEach { item ->
                        item.type = "video"
                        item.newsType = item.mediaId.toString()
                        videoNewsList.add(VideoNews(item.newsId))
                        newsRepository.saveNews(item, false, false)
                    }
                    database.videoNewsDao().insertAll(videoNewsList)
                    // The list is rebuilt from every stored video row, not only this response, so
                    // earlier pages stay visible.
                    val videoList = database.videoNewsDao().queryByCategory("video")
                        .filterNot { news -> NewsFilter.isFiltered(news) }
                    // The pinned item is skipped here so that it appears only once, at index 0.
                    videoList.forEach { news ->
                        if (news.newsId != pendingNewsId) {
                            if (news.videoId.contains("www.youtube", false)) {
                                items.add(VideoItem(news, VideoType.WEBVIEW))
                            } else {
                                items.add(VideoItem(news, VideoType.EXOPLAYER))
                            }
                        }
                    }
                    // The pinned news is read from the repository and dropped if it is missing or
                    // filtered.
                    if (pendingNewsId != 0L) {
                        val news = newsRepository.getNewsById(pendingNewsId)
                        if (news != null && !NewsFilter.isFiltered(news)) {
                            if (news.videoId.contains("www.youtube", false)) {
                                items.add(0, VideoItem(news, VideoType.WEBVIEW))
                            } else {
                                items.add(0, VideoItem(news, VideoType.EXOPLAYER))
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // distinctBy keeps the first entry for each newsId, so a pinned item at
                        // index 0 wins.
                        showVideos(items.distinctBy { it.news.newsId })
                        if (pendingNewsId != 0L) {
                            videoAdapter.startNewsId = pendingNewsId
                        }
                        if (isListEmpty()) {
                            showEmpty()
                        } else {
                            showContent()
                        }
                        // Jumps to the pinned item without animation, then clears the id so later
                        // loads don't pin it again.
                        if (pendingNewsId != 0L) {
                            binding?.viewPager?.setCurrentItem(0, false)
                            pendingNewsId = 0L
                        }
                    }
                }
                pendingRefresh = true
            }
        } else {
            // No fetch is needed here, so the spinner just stops and the current state is shown.
            binding?.refreshLayout?.setRefreshing(false)
            if (isListEmpty()) {
                showEmpty()
            } else {
                showContent()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent("Home_Video_Show", "From", showFrom)
        // Resets the source so that "Push" is logged only for the first show after a push.
        showFrom = "Others"
    }

    override fun onStop() {
        super.onStop()
        pendingNewsId = 0
        pendingRefresh = true
        // The next loadVideo goes to the network again.
        needsFetch = true
    }
}
