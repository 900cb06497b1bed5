package topic

import android.view.View
import app.news.util.postScrollTo
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.topic.TopicActivity

/**
 * Shows each page of topic news: the first page replaces the list (and, opened for one news,
 * scrolls to it), a later page goes on before the footer with its ads. A first page that brings
 * nothing shows the empty view, or the no-network view with a retry when the load failed.
 */
class TopicObserver(private val activity: TopicActivity) : (NewsLiveData) -> Unit {
    override fun invoke(data: NewsLiveData) {
        activity.binding.swipeRefresh.isRefreshing = false
        activity.loadMoreListener?.isLoading = false
        val adapter = activity.newsAdapter ?: return
        if (data.loadKey > 1) {
            val list = adapter.currentList.filter { it !== activity.bottomMoreItem }.toMutableList()
            activity.insertAdItems(list, data.news, list.size)
            list.add(activity.bottomMoreItem)
            adapter.submitList(list)
        } else if (data.news.isNotEmpty()) {
            activity.showNews(data.news)
            if (activity.targetNewsId != 0L) activity.binding.rvTopicNews.postScrollTo(activity.targetPosition)
        } else {
            activity.binding.rvTopicNews.visibility = View.GONE
            if (data.noNetWork) {
                activity.emptyView?.visibility = View.GONE
                val view = activity.loadingView ?: NoNetworkView(activity).also {
                    it.attachTo(activity.binding.root)
                    it.setRetryListener { _ -> activity.binding.swipeRefresh.isRefreshing = true; activity.viewModel.reset() }
                    activity.loadingView = it
                }
                view.visibility = View.VISIBLE
            } else {
                activity.loadingView?.visibility = View.GONE
                val view = activity.emptyView ?: EmptyStateView(activity).also {
                    it.showMessage(R.string.App_News_NoneData, R.drawable.no_news, EmptyStateView.NO_TIP)
                    it.attachTo(activity.binding.root)
                    activity.emptyView = it
                }
                view.visibility = View.VISIBLE
            }
        }
    }
}
