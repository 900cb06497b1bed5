/*
 * Shows the first page of one media's news: the first load, a refresh and a returning network all
 * run the same request, and a non-empty result replaces the adapter's list.
 */
package media.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.newslist.NewsListFragment
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.req.NewsMediaPageReq
import kotlinx.coroutines.launch

/** The news page of a media's home: that media's news (/api/news/newsMediaPage). */
class MediaDetailFragment : NewsListFragment("MediaHome") {

    companion object {
        fun newInstance(mediaId: Int, mediaType: Int) = MediaDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("media_id", mediaId)
                putInt("media_type", mediaType)
            }
        }
    }

    private val mediaId: Int get() = arguments?.getInt("media_id") ?: 0

    override fun getChannelId(): String = "media"

    override fun loadInitialData() = load()

    override fun refreshData() = load()

    override fun onNetworkAvailable() = load()

    override fun prepareSubscriptions() {}

    private fun load() {
        // Bound to the view's lifecycle, so a load still running when the view goes is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            // Only page 1 is asked; a failed request or missing data gives an empty list.
            val news = UserApiHolder.request { fetchNewsMediaPage(NewsMediaPageReq(mediaId, 1)) }.data?.data?.list.orEmpty()
            binding?.swipeRefresh?.isRefreshing = false
            // An empty result shows the loading view and keeps the adapter's list.
            if (news.isEmpty()) {
                showLoading()
            } else {
                showContent()
                adapter?.submitList(news.map { NewsModel.CommonNewsItem(it) })
            }
        }
    }
}
