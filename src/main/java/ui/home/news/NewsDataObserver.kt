package ui.home.news

import android.app.NotificationManager
import android.content.Context
import android.view.View
import app.ad.AdHelper
import app.ad.NewsSectionType
import app.ui.common.LocalEmptyView
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel

/**
 * Renders one emission of news data on LocalFragment. A null emission changes no views; it only
 * stops the refresh indicator and clears isFromRefresh.
 */
class NewsDataObserver(private val fragment: LocalFragment) : (NewsLiveData?) -> Unit {
    override fun invoke(newsLiveData: NewsLiveData?) {
        with(fragment) {
            newsLiveData?.apply {
                if (noNetWork) {
                    // When offline, views change only if isFromRefresh is set. Otherwise the
                    // current list stays as it is.
                    if (isFromRefresh) {
                        if (news.isEmpty()) {
                            if (noNetworkView == null) {
                                noNetworkView = NoNetworkView(requireContext())
                                noNetworkView?.attachTo(binding?.root)
                            }
                            noNetworkView?.setRetryListener {
                                refresh(0)
                            }
                            binding?.list?.visibility = View.GONE
                            emptyView?.visibility = View.GONE
                            noNetworkView?.visibility = View.VISIBLE
                        } else {
                            showNews(news)
                        }
                        LocalFragment.postRefreshEndEvent(fragment)
                    }
                } else {
                    if (isFromRefresh) {
                        if (news.isEmpty()) {
                            noNetworkView?.visibility = View.GONE
                            emptyView.let {
                                if (it == null) {
                                    emptyView = LocalEmptyView(requireContext())
                                    emptyView?.attachTo(binding?.root)
                                    emptyView?.setChangeLocationListener(LocalFollowCityLauncher(fragment))
                                } else {
                                    it.visibility = View.VISIBLE
                                }
                            }
                            binding?.list?.visibility = View.GONE
                        } else {
                            showNews(news)
                        }
                        LocalFragment.postRefreshEndEvent(fragment)

                    } else {
                        noNetworkView?.visibility = View.GONE
                        binding?.list?.visibility = View.VISIBLE
                        emptyView?.visibility = View.GONE
                        // Starts empty. The news items reach this list only through insertAds
                        // below.
                        val list = ArrayList<NewsModel>().toMutableList()
                        if (viewModel.isSingleFollowedCity()) {
                            list.add(0, NewsModel.LocalHintMoreCityItem("more city"))
                        }
                        var newsItems = news
                        fragment.context?.run {
                            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // This adds to a copy of the emitted news list, before it is copied into
                            // list. With no top header, indexOfFirst gives -1, so the hint goes in
                            // at index 0.
                            if (!manager.areNotificationsEnabled() && news.isNotEmpty()) {
                                // the notice hint goes right below the top header, or first when there is none
                                val index = news.indexOfFirst { it is NewsModel.LocalTopHeaderItem }
                                newsItems = ArrayList<NewsModel>(news).apply { add(index + 1, NewsModel.HintNoticeItem("notice")) }
                            }
                        }
                        // The third argument is 1 when the more-city item was added, else 0.
                        AdHelper.addNewsWithAds(list, newsItems, list.size, NewsSectionType.LOCAL)
                        // The footer and then the location item always come after all news and
                        // ads.
                        list.add(expandItem)
                        insertForyouLocationItem(list)
                        adapter?.submitList(list)
                    }
                }
            }
            // Runs for every emission, including null, so a pull-to-refresh never stays spinning.
            binding?.swipeRefresh?.let {
                if (it.isRefreshing) {
                    it.isRefreshing = false
                }
            }
            // Cleared after each emission, so the no-network and empty views are only set up while
            // this flag is on.
            isFromRefresh = false
        }
    }
}
