/*
 * Shows search results as a video pager fed from two sources. loadLocalVideo reads stored news
 * whose category matches searchKey, and observeVideos listens to SearchViewModel.searchResults,
 * which onSwipeRefresh asks to reload. Both sources map each item to a VideoItem by the same
 * youtube check.
 */
package app.video

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.newssearch.SearchViewModel
import com.telrenia.android.localnews.model.NewsModel
import app.news.util.NewsFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.home.video.BaseVideoFragment
import ui.home.video.VideoItem
import ui.home.video.VideoType

class SearchDetailFragment : BaseVideoFragment() {
    private val viewModel by viewModels<SearchViewModel>()
    private var searchKey = ""
    override fun readIntentExtras() {
        token = activity?.intent?.getStringExtra("intent_token") ?: ""
        searchKey = activity?.intent?.getStringExtra("intent_search_key") ?: ""
        // The token is copied into the view model before super.readIntentExtras() runs.
        viewModel.token = token
        newsId = activity?.intent?.getLongExtra("intent_news_id", 0L) ?: 0L
        super.readIntentExtras()
    }

    override fun observeVideos() {
        super.observeVideos()
        // Only NewsModel.CommonNewsItem entries become videos, and a null result shows an empty
        // list. The pager position is left unchanged here.
        viewModel.searchResults.observe(this) {
            val list = arrayListOf<VideoItem>()
            it?.forEach { newsModel ->
                if (newsModel is NewsModel.CommonNewsItem) {
                    newsModel.news.run {
                        list.add(
                            VideoItem(
                                this,
                                if (videoId.contains("www.youtube")) VideoType.WEBVIEW else VideoType.EXOPLAYER
                            )
                        )
                    }
                }
            }
            showVideos(list)
            binding?.refreshLayout?.isRefreshing = false
        }
    }

    /**
     * Paging is on only when an empty token comes with newsId 0.
     */
    override fun isLoadMoreEnabled() = token.isEmpty() && newsId == 0L

    override fun loadLocalVideo() {
        // The query and the mapping run on Dispatchers.IO, and only the UI update switches to
        // Main. There is no newsId 0 check here, so currentIndex simply stays 0.
        lifecycleScope.launch(Dispatchers.IO) {
            val list =
                database.newsDao().loadNewsByCategory(searchKey).filterNot { NewsFilter.isFiltered(it) }
            var currentIndex = 0
            val videoItems = list.mapIndexed { key, value ->
                if (value.newsId == newsId) {
                    currentIndex = key
                }
                VideoItem(
                    value,
                    if (value.videoId.contains("www.youtube")) VideoType.WEBVIEW else VideoType.EXOPLAYER
                )
            }
            withContext(Dispatchers.Main) {
                showVideos(videoItems)
                binding?.apply {
                    viewPager.setCurrentItem(currentIndex, false)
                    refreshLayout.isRefreshing = false
                }
            }
        }
    }

    override fun onSwipeRefresh() {
        // Reloading is skipped when a news id arrives without a token. Otherwise the search for
        // searchKey runs again, and its results come back through the observer in observeVideos.
        if (token.isEmpty() && newsId != 0L) {
            return
        }
        viewModel.loadSearchNews(searchKey, true)
    }

    companion object
}
