/*
 * Applies emitted news data to the fragment: offline data shows the empty state only in the
 * foreground, while online data shows news or empty state in the foreground and, in the
 * background, only non-empty lists.
 */
package ui.home.news

import com.telrenia.android.localnews.model.NewsLiveData

class NewsLiveDataObserver(private val fragment: TodayFragment) : (NewsLiveData?) -> Unit {
    override fun invoke(data: NewsLiveData?) {
        try {
            if (data != null) {
                if ((data.noNetWork)) {
                    if (fragment.isForeground) {
                        fragment.showEmptyState(data)
                        fragment.postRefreshEndEvent()
                    }
                } else {
                    if (fragment.isForeground) {
                        fragment.applyNewsOrEmpty(data)
                        fragment.postRefreshEndEvent()
                    } else if (data.news.isNotEmpty()) {
                        fragment.applyNewsList(data)
                    }
                }
            }
        } catch (e: Throwable) {
            // failures while applying the data are ignored; refreshing still ends below
        }
        // These run even for null data or after a swallowed error, so the spinner always stops and
        // isForeground is cleared.
        fragment.binding?.swipeRefresh?.isRefreshing = false
        fragment.isForeground = false
    }
}
