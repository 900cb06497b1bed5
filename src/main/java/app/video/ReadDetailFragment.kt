/*
 * Lists the user's read video news as a pager, with the most recently read first, and opens it on
 * the item named by the intent. Paging and pull-to-refresh are turned off: loadMoreEnabled is
 * cleared, the refresh layout is disabled, isLoadMoreEnabled returns false and onSwipeRefresh is
 * empty.
 */
package app.video

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.home.video.BaseVideoFragment
import ui.home.video.VideoItem
import ui.home.video.VideoType

class ReadDetailFragment : BaseVideoFragment() {
    override fun readIntentExtras() {
        token = activity?.intent?.getStringExtra("intent_token") ?: ""
        loadMoreEnabled = false
        // Because of binding?., the layout is disabled only if the view is already bound when this
        // runs.
        binding?.refreshLayout?.isEnabled = false
        newsId = activity?.intent?.getLongExtra("intent_news_id", 0L) ?: 0L
        super.readIntentExtras()
    }

    override fun loadLocalVideo() {
        if (newsId == 0L) {
            return
        }
        lifecycleScope.launch {
            var currentIndex = 0
            val videoItems = withContext(Dispatchers.IO) {
                // Keeps rows whose read is 1 and that are video news, sorted by lastReadTime
                // descending, so currentIndex is the target's place in that order.
                newsRepository.newsDb.newsDao().loadAllNews().filter { it.read == 1 && it.isVideoNews }.sortedByDescending { it.lastReadTime }.mapIndexed { key, value ->
                    if (value.newsId == newsId) {
                        currentIndex = key
                    }
                    VideoItem(value,
                        if (value.videoId.contains("www.youtube")) VideoType.WEBVIEW else VideoType.EXOPLAYER)
                } ?: emptyList()
            }
            showVideos(videoItems)
            binding?.apply {
                refreshLayout.isRefreshing = false
                // If no row matches newsId, the pager stays on the first item.
                viewPager.setCurrentItem(currentIndex, false)
            }
        }
    }

    override fun isLoadMoreEnabled() = false

    override fun onSwipeRefresh() {}

    companion object
}
