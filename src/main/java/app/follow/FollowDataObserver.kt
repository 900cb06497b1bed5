/*
 * Takes each loaded follow batch, records its load key and moves a leading followed-media item out
 * of the batch. It then picks a screen state from two facts: whether the network failed and
 * whether the adapter already holds rows. On a first load it shows a no-network view, an empty
 * view or the content. On a later load it either passes the news to showNewsList or only notifies
 * the last row with a payload. Every path ends by posting a RefreshEndEvent, stopping the swipe
 * spinner and clearing isLoading.
 */
package app.follow

import android.view.View
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel

/** Renders loaded follow data and ends the refresh. */
internal class FollowDataObserver(
    private val fragment: FollowFragment
) : Function1<NewsLiveData, Unit> {
    override operator fun invoke(newsLiveData: NewsLiveData) {
        // The load key is stored first, so FollowItemClickHandler and FollowReloadAction use the
        // key of this batch.
        fragment.page = newsLiveData.loadKey
        newsLiveData.news?.firstOrNull()?.let { first ->
            if (first is NewsModel.FollowMediaItem) {
                // A FollowMediaItem at the head is kept as pinnedMedia and dropped from the batch,
                // so the emptiness checks below never count it; a batch of [media, a, b] leaves
                // [a, b], and [media] alone counts as empty.
                fragment.pinnedMedia = first
                newsLiveData.news = newsLiveData.news.toMutableList().apply {
                    remove(first)
                }
            }
        }

        if (newsLiveData.noNetWork) {
            if (fragment.adapter.currentList.isEmpty()) {
                if (newsLiveData.news.isEmpty()) {
                    (fragment.loadingView ?: NoNetworkView(fragment.requireContext()).apply {
                        fragment.loadingView = this
                        attachTo(fragment.binding?.root)
                    }).setRetryListener { FollowRetryAction(fragment)() }
                    fragment.binding?.list?.visibility = View.GONE
                    fragment.emptyView?.root?.visibility = View.GONE
                    fragment.loadingView?.visibility = View.VISIBLE
                } else {
                    fragment.showContent(newsLiveData.news)
                }
            } else {
                fragment.loadingView?.visibility = View.GONE
                fragment.binding?.list?.visibility = View.VISIBLE
                fragment.emptyView?.root?.visibility = View.GONE

                if (newsLiveData.news.isEmpty()) {
                    // With rows already shown, an empty failed batch only notifies the last row,
                    // and only when the list has at least two rows: size 5 notifies position 4,
                    // size 1 notifies nothing.
                    fragment.adapter.currentList.size.let { index ->
                        if (index > 1) {
                            fragment.adapter.notifyItemChanged(index - 1, "follow_expand_no_network")
                        }
                    }
                }
            }
        } else {
            if (fragment.adapter.currentList.isEmpty()) {
                if (newsLiveData.news.isEmpty()) {
                    fragment.loadingView?.visibility = View.GONE
                    fragment.binding?.let {
                        // The empty view is inflated on the first empty result; on later passes
                        // the stub is just made visible again and pinnedMedia, if any, is rebound
                        // through mediaHelper.
                        if (fragment.emptyView == null) it.empty.inflate()
                        else {
                            it.empty.visibility = View.VISIBLE
                            fragment.pinnedMedia?.let { first ->
                                fragment.mediaHelper?.bind(first)
                            }
                            fragment.binding?.swipeRefresh?.isRefreshing = true
                        }
                    }
                    fragment.binding?.list?.visibility = View.GONE
                } else {
                    fragment.showContent(newsLiveData.news)
                }
            } else {
                if (newsLiveData.news.isEmpty()) {
                    fragment.adapter.currentList.size.let { index ->
                        if (index > 1) {
                            // Same last-row rule as the no-network case, but with a different
                            // payload, so the row can tell an empty page from a network failure.
                            fragment.adapter.notifyItemChanged(index - 1, "follow_expand_empty")
                        }
                    }
                } else {
                    fragment.loadingView?.visibility = View.GONE
                    fragment.binding?.list?.visibility = View.VISIBLE
                    fragment.emptyView?.root?.visibility = View.GONE
                    fragment.showNewsList(newsLiveData.news)
                }
            }
        }

        // The refresh end is posted on every path, whatever state was chosen above.
        val refreshEndEvent = RefreshEndEvent()
        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.postSticky(false, RefreshEndEvent::class.java.name, refreshEndEvent)

        fragment.binding?.swipeRefresh?.apply {
            if (isRefreshing) {
                isRefreshing = false
            }
        }

        // isLoading is cleared only after all UI work for this batch is done.
        fragment.isLoading = false
    }
}
