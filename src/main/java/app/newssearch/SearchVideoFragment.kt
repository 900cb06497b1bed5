/*
 * Shows video search results from the activity-shared search view model in a video list. A search
 * key observer stores the key and starts a refreshing load. A news list observer turns each result
 * into list items, or shows a network error or no-data state when the list is empty, and it
 * scrolls to the top after a refresh. Clicking a video opens the detail activity with the news id,
 * token, search key and detail fragment name.
 */
package app.newssearch

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.activityViewModels
import app.api.NetworkUtils
import app.newslist.BaseVideoListFragment
import app.video.SearchDetailFragment
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.video.VideoDetailActivity

class SearchVideoFragment : BaseVideoListFragment() {

    /**
     * Scoped to the activity, so this instance is shared with anything else that uses the same
     * activity's view model.
     */
    private val viewModel: SearchViewModel by activityViewModels()
    private var searchKey = ""

    override fun onNewsClick(news: News) {
        val context: Context = requireActivity()
        val newsId = news.newsId
        val token = viewModel.token
        val intent = Intent(context, VideoDetailActivity::class.java)
        intent.putExtra("intent_news_id", newsId)
        intent.putExtra("intent_token", token)
        intent.putExtra("intent_search_key", searchKey)
        intent.putExtra("intent_detail_fragment", SearchDetailFragment::class.java.name)
        context.startActivity(intent)
    }

    override fun unregisterEvents() {
        viewModel.searchKey.observe(this) {
            // Skips only when both the stored key and the new key are empty. So an initial empty
            // key triggers no load, but clearing a previous key still loads with an empty key.
            if (!TextUtils.isEmpty(searchKey) || !TextUtils.isEmpty(it)) {
                searchKey = it ?: ""
                binding?.swipeRefresh?.isRefreshing = true
                viewModel.loadSearchNews(searchKey, true)
            }
        }

        viewModel.newsListLiveData.observe(this) {
            // Read before resetting, because a true value means this list came from a refresh,
            // which later decides the scroll to the top.
            val isRefresh = binding?.swipeRefresh?.isRefreshing ?: false
            binding?.swipeRefresh?.isRefreshing = false
            if (it.isNullOrEmpty()) {
                if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                    showNetworkErrorView()
                } else {
                    showLoadingView(NoDataStateAction)
                }
                return@observe
            }

            showContent()
            videoAdapter.replaceItems(it.map { news -> NewsModel.CommonNewsItem(news) })

            if (isRefresh) {
                try {
                    binding?.recyclerView?.scrollToPosition(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    override fun loadData() {
        viewModel.loadSearchNews(searchKey, true)
    }

    override fun onDataReady() {
        viewModel.loadSearchNews(searchKey, false)
    }

    override fun reload() {
        viewModel.loadSearchNews(searchKey, true)
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
