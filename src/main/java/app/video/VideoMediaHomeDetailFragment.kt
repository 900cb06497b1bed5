/*
 * Shows one media source's news as swipeable videos, filled either by MediaHomeViewModel's paged
 * request for mediaId or by local news rows whose news type matches that id. Intent extras set
 * token, mediaId and newsId before the base class reads them, and token and newsId then decide
 * paging and whether the network request runs. Both paths turn each item into a WebView or
 * ExoPlayer video and stop the refresh spinner.
 */
package app.video

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaHomeViewModel
import ui.home.video.BaseVideoFragment
import ui.home.video.VideoItem
import ui.home.video.VideoType

class VideoMediaHomeDetailFragment : BaseVideoFragment() {

    private val viewModel: MediaHomeViewModel by viewModels()

    private var mediaId: Int = 0

    override fun readIntentExtras() {
        token = activity?.intent?.getStringExtra("intent_token").orEmpty()
        viewModel.token = token

        // Defaults to 0; the same id selects both the remote page and the local rows.
        mediaId = activity?.intent?.getIntExtra("intent_media_id", 0) ?: 0
        newsId = activity?.intent?.getLongExtra("intent_news_id", 0L) ?: 0L

        // Called last so the base class sees the extras just read.
        super.readIntentExtras()
    }

    override fun observeVideos() {
        super.observeVideos()

        viewModel.news.observe(this, Observer {
            val videoList = arrayListOf<VideoItem>()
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
        // Paging runs only with no token and newsId 0.
        return token.isEmpty() && newsId == 0L
    }

    override fun loadLocalVideo() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The news type is matched as text, e.g. mediaId 7 queries "7".
            val newsList = database.newsDao().loadNewsByNewsType(mediaId.toString())
            val videoList = arrayListOf<VideoItem>()
            var index = 0
            // index keeps the last matching row, or 0 if the opened news is absent.
            newsList.forEachIndexed { dataIndex, item ->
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
            withContext(Dispatchers.Main) {
                showVideos(videoList)
                // false jumps straight to the opened video with no scroll animation.
                binding?.viewPager?.setCurrentItem(index, false)
                binding?.refreshLayout?.isRefreshing = false
            }
        }
    }

    override fun requestFirstPage() {
        // A news id without a token means the videos come from the local database
        if (!(this.token.isEmpty() && this.newsId != 0L)) {
            // mediaId is passed so the first page covers this media source.
            viewModel.requestPage(mediaId = mediaId, page = 1)
        }
    }

    companion object
}
