/*
 * Loads one video for the page: the stored news for the intent's id, else the backend's detail,
 * off the main thread. A missing or filtered news shows the empty state; swipe refresh reloads,
 * and load-more stays off.
 */
package app.video

import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.FullNewsReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.home.video.BaseVideoFragment
import ui.home.video.VideoItem
import ui.home.video.VideoType

/**
 * The detail page of one short video (VideoDetailActivity.launch): the news stored for
 * intent_news_id, or else the one /api/video/short/detail returns, plays on its own.
 */
class VideoDetailFragment : BaseVideoFragment() {

    override fun readIntentExtras() {
        // No activity or no extra yields id 0, which is passed on unchecked.
        newsId = activity?.intent?.getLongExtra("intent_news_id", 0L) ?: 0L
        // Set before super.readIntentExtras runs; without the extra, from keeps its value.
        from = activity?.intent?.getStringExtra("intent_event_from") ?: from
        super.readIntentExtras()
    }

    override fun isLoadMoreEnabled() = false

    override fun loadLocalVideo() {
        lifecycleScope.launch {
            val news = withContext(Dispatchers.IO) {
                newsRepository.getNewsById(newsId) ?: fetchDetail()
            }
            val items = if (news == null || NewsFilter.isFiltered(news)) emptyList() else listOf(
                VideoItem(news, if (news.videoId.contains("www.youtube")) VideoType.WEBVIEW else VideoType.EXOPLAYER)
            )
            showVideos(items)
            if (items.isEmpty()) showEmpty() else showContent()
            // Stops the refresh spinner whatever the outcome.
            binding?.refreshLayout?.isRefreshing = false
        }
    }

    private suspend fun fetchDetail(): News? = try {
        UserApiHolder.flowResp { fetchShortVideoDetailRx(FullNewsReq(newsId)) }.firstOrNull()?.data()?.news
    } catch (e: Exception) {
        // A failed request is logged and treated as no news.
        e.printStackTrace()
        null
    }

    override fun onSwipeRefresh() {
        loadLocalVideo()
    }
}
