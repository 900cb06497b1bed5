/*
 * Turns each news emission into the local tab's screen state. While a refresh is pending, an empty
 * result shows a no-network or an empty-state view, chosen by noNetWork. A non-empty result goes
 * to showNews, and either way postRefreshEnd follows. With network and no pending refresh, the
 * list is rebuilt with ads and maybe a notification hint, then submitted. After every emission,
 * including null, the spinner stops and pendingRefresh is cleared.
 */
package ui.home.local

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import app.ad.AdHelper
import app.ad.NewsSectionType
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel

internal class NewsLiveDataObserver(private val fragment: NorLocalFragment) : (NewsLiveData?) -> Unit {
    override fun invoke(newsLiveData: NewsLiveData?): Unit {
        if (newsLiveData != null) {
            // Without network and without a pending refresh, nothing changes apart from the final
            // reset at the bottom.
            if (newsLiveData.noNetWork) {
                if (fragment.pendingRefresh) {
                    if (newsLiveData.news.isEmpty()) {
                        val binding = fragment.binding
                        // The no-network view is created and attached once and then reused. Its
                        // retry listener is set again on each emission.
                        if (fragment.emptyView == null) {
                            fragment.emptyView = NoNetworkView(fragment.requireContext())
                            fragment.emptyView?.attachTo(binding?.root)
                        }
                        fragment.emptyView?.setRetryListener { v ->
                            // The view's tag is true once the network is back: that reloads from
                            // 0; while it is off, the tap opens the wireless settings.
                            if (v.tag as Boolean) {
                                fragment.emptyView?.visibility = View.GONE
                                fragment.loadData(0)
                            } else {
                                // Set even when no settings screen resolves: the next network
                                // event then reloads the page.
                                fragment.isBindingReady = true
                                val context = fragment.requireContext()
                                // The settings screen opens only when resolveActivity finds a
                                // handler; otherwise the tap does nothing further.
                                val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                                if (intent.resolveActivity(context.packageManager) != null) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                }
                            }
                        }
                        // Loading and error views are hidden so only the no-network overlay shows.
                        binding?.loadingView?.visibility = View.GONE
                        fragment.errorView?.visibility = View.GONE
                        fragment.emptyView?.visibility = View.VISIBLE
                    } else {
                        fragment.showNews(newsLiveData.news)
                    }
                    fragment.postRefreshEnd()
                }
            } else {
                if (fragment.pendingRefresh) {
                    if (newsLiveData.news.isEmpty()) {
                        // With network but no items, the empty-state view replaces the no-network
                        // one.
                        fragment.emptyView?.visibility = View.GONE
                        val errorView = fragment.errorView
                        val binding = fragment.binding
                        // The first time, the view is created and attached. Later it is shown
                        // again and re-attached when the root no longer holds it, after being
                        // removed from its old parent, since a view can have only one parent.
                        if (errorView == null) {
                            fragment.errorView = EmptyStateView(fragment.requireContext())
                            fragment.errorView?.attachTo(binding?.root)
                        } else {
                            errorView.visibility = View.VISIBLE
                            // Re-attach the view if it is no longer a child of the root
                            if (binding?.root?.let { it.indexOfChild(errorView) != -1 } != true) {
                                (errorView.parent as? ViewGroup)?.removeView(errorView)
                                errorView.attachTo(binding?.root)
                            }
                        }
                        binding?.loadingView?.visibility = View.GONE
                    } else {
                        fragment.showNews(newsLiveData.news)
                    }
                    fragment.postRefreshEnd()
                } else {
                    // Normal load path: the overlays are hidden and the loading view is shown.
                    fragment.emptyView?.visibility = View.GONE
                    fragment.binding?.loadingView?.visibility = View.VISIBLE
                    fragment.errorView?.visibility = View.GONE

                    val newDatas: ArrayList<NewsModel> = arrayListOf()
                    // The hint is added only to a non-empty result with no hint yet, so a repeated
                    // emission of the same list gets no second one. Example: three items with
                    // notifications off become four, with the hint at index 1. The source list is
                    // changed in place.
                    val context = fragment.context
                    // Show the notification hint as the second item while notifications are off
                    if ((context != null && !(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()) && newsLiveData.news.isNotEmpty() && newsLiveData.news.none { it is NewsModel.HintNoticeItem }) {
                        (newsLiveData.news as ArrayList<NewsModel>).add(1, NewsModel.HintNoticeItem("notice"))
                    }
                    // newDatas is still empty here, so the size argument is 0.
                    AdHelper.addNewsWithAds(newDatas, newsLiveData.news, newDatas.size, NewsSectionType.LOCAL)
                    fragment.adapter?.submitList(newDatas)
                }
            }
        }
        // Runs whichever branch ran above, so any emission ends the swipe spinner.
        fragment.binding?.swipeRefresh?.isRefreshing = false
        fragment.pendingRefresh = false
    }
}
