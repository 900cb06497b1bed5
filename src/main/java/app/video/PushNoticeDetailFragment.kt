/*
 * Shows stored news as a swipeable video pager opened from a push notice, starting at the notice's
 * item. readIntentExtras fills token and newsId, then loadLocalVideo reads the news table off the
 * main thread, builds VideoItems, passes them to showVideos and moves the pager to the matching
 * item.
 */
package app.video

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.news.util.NewsFilter
import ui.home.video.BaseVideoFragment
import ui.home.video.VideoItem
import ui.home.video.VideoType

class PushNoticeDetailFragment : BaseVideoFragment() {
    /**
     * Both fields are filled from the intent before super.readIntentExtras() runs, so the base class
     * sees them already set.
     */
    override fun readIntentExtras() {
        token = activity?.intent?.getStringExtra("intent_token") ?: ""
        newsId = activity?.intent?.getLongExtra("intent_news_id", 0L) ?: 0L
        super.readIntentExtras()
    }

    override fun loadLocalVideo() {
        // A missing extra yields 0, and then no list is built or shown here.
        if (newsId == 0L) {
            return
        }
        lifecycleScope.launch {
            var currentIndex = 0
            val videoItems = withContext(Dispatchers.IO) {
                // The index counts positions after filterNot, so it matches the shown list: if
                // item 1 of 3 is filtered out and the target is item 2, currentIndex becomes 1.
                database.newsDao().getAllNews().filterNot { NewsFilter.isFiltered(it) }
                    .mapIndexed { key, value ->
                        if (value.newsId == newsId) {
                            currentIndex = key
                        }
                        VideoItem(value,
                            if (value.videoId.contains("www.youtube")) VideoType.WEBVIEW else VideoType.EXOPLAYER)
                    }
            }
            showVideos(videoItems)
            binding?.apply {
                refreshLayout.isRefreshing = false
                // The pager jumps without animation, and it stays on item 0 when no news id
                // matches.
                viewPager.setCurrentItem(currentIndex, false)
            }
        }
    }

    override fun onSwipeRefresh() {}

    companion object
}
