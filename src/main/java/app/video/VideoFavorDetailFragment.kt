/*
 * Shows favorited news as swipeable videos, filled either by FavorViewModel's paged request or by
 * the local favorites table. Intent extras set token and newsId first, and those two values then
 * decide whether paging is on and whether the network request runs. Both paths turn each news item
 * into a WebView or ExoPlayer video and end by stopping the refresh spinner.
 */
package app.video

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.model.NewsModel
import favor.FavorViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.home.video.BaseVideoFragment
import ui.home.video.VideoItem
import ui.home.video.VideoType

class VideoFavorDetailFragment : BaseVideoFragment() {

    private val viewModel: FavorViewModel by viewModels()

    override fun readIntentExtras() {
        // A missing extra gives an empty token, which is also handed to the view model so its
        // requests carry the same value.
        token = activity?.intent?.getStringExtra("intent_token").orEmpty()
        viewModel.token = token
        newsId = activity?.intent?.getLongExtra("intent_news_id", 0L) ?: 0L

        // Called after the fields are set, so the base class works with these values.
        super.readIntentExtras()
    }

    override fun observeVideos() {
        super.observeVideos()

        viewModel.news.observe(this, Observer {
            val videoList = arrayListOf<VideoItem>()
            // A null list still shows an empty list and clears the spinner.
            if (it != null) {
                for (model in it) {
                    if (model is NewsModel.CommonNewsItem) {
                        val news = model.news
                        if (news.videoId.contains("www.youtube")) {
                            videoList += VideoItem(news, VideoType.WEBVIEW)
                        } else {
                            videoList += VideoItem(news, VideoType.EXOPLAYER)
                        }
                    }
                }
            }
            showVideos(videoList)
            binding?.refreshLayout?.isRefreshing = false
        })
    }

    override fun isLoadMoreEnabled(): Boolean {
        // True only for an empty token with newsId 0; either extra being set turns paging off.
        return token.isEmpty() && newsId == 0L
    }

    override fun loadLocalVideo() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher; a null result or null rows are dropped, so an empty table
            // yields an empty list.
            val favorNewsList = database.favorNewsDao().queryByCategory(1).orEmpty().filterNotNull()
            val videoList = arrayListOf<VideoItem>()
            var index = 0
            // index ends at the last row whose newsId matches, or stays 0 when none does; e.g.
            // matches at rows 2 and 5 give 5.
            favorNewsList.forEachIndexed { dataIndex, item ->
                if (item.newsId == newsId) {
                    index = dataIndex
                }

                if (item.videoId.contains("www.youtube")) {
                    videoList += VideoItem(
                        item,
                        VideoType.WEBVIEW
                    )
                } else {
                    videoList += VideoItem(
                        item,
                        VideoType.EXOPLAYER
                    )
                }
            }
            // Views are touched only on the main thread, so the results switch back here.
            withContext(Dispatchers.Main) {
                showVideos(videoList)
                binding?.viewPager?.setCurrentItem(index, false)
                binding?.refreshLayout?.isRefreshing = false
            }
        }
    }

    override fun requestFirstPage() {
        // A news id without a token means the videos come from the local database
        if (!(this.token.isEmpty() && this.newsId != 0L)) {
            viewModel.requestPage(page = 1)
        }
    }

    companion object
}
