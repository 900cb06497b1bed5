/*
 * Pages one media's videos into a grid. loadData and reload restart at page 1, and onDataReady
 * asks for the next page. MediaHomeViewModel posts each page to news, whose observer appends it to
 * videos and hands the whole list to the adapter.
 */
package media.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.viewModels
import app.newslist.BaseVideoListFragment
import app.video.VideoMediaHomeDetailFragment
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.video.VideoDetailActivity
import media.MediaHomeViewModel

/**
 * The video page of a media's home: that media's videos (/api/media/feedList), page by page as
 * the grid scrolls; a video opens the video detail page on the same list.
 */
class HomeTabFragment : BaseVideoListFragment() {

    companion object {
        fun newInstance(mediaId: Int, mediaType: Int) = HomeTabFragment().apply {
            arguments = Bundle().apply {
                putInt("media_id", mediaId)
                putInt("media_type", mediaType)
            }
        }
    }

    private val viewModel: MediaHomeViewModel by viewModels()
    private val mediaId: Int get() = arguments?.getInt("media_id") ?: 0
    private var page = 1
    private val videos = ArrayList<NewsModel>()

    override fun loadData() = request(1)

    override fun reload() = request(1)

    /**
     * Asks for the page after the last one requested: after page 2, page 3.
     */
    override fun onDataReady() = request(page + 1)

    private fun request(page: Int) {
        this.page = page
        // A first page is asked without the previous list's token.
        if (page == 1) viewModel.token = ""
        viewModel.requestPage(mediaId, page)
    }

    override fun unregisterEvents() {
        // The news observer is added here; a failed request posts null, which adds nothing.
        viewModel.news.observe(this) { list ->
            binding?.swipeRefresh?.isRefreshing = false
            // A first page replaces the list; later pages append to it.
            if (page == 1) videos.clear()
            videos.addAll(list.orEmpty())
            if (videos.isEmpty()) {
                showLoadingView()
            } else {
                showContent()
                videoAdapter.replaceItems(videos)
            }
        }
    }

    /**
     * The detail page gets the media id and the current token with the news id.
     */
    override fun onNewsClick(news: News) {
        val context = requireContext()
        context.startActivity(
            Intent(context, VideoDetailActivity::class.java)
                .putExtra("intent_news_id", news.newsId)
                .putExtra("intent_media_id", mediaId)
                .putExtra("intent_token", viewModel.token)
                .putExtra("intent_detail_fragment", VideoMediaHomeDetailFragment::class.java.name)
        )
    }
}
