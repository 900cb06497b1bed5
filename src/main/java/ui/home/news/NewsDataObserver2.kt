/*
 * Applies news data delivered to ForyouFragment. With no network the empty view is shown, an
 * active fragment gets a full refresh, and otherwise non-empty news updates the list. The refresh
 * spinner is then stopped and the active flag cleared, so only the first delivery after the flag
 * is set is treated as active.
 */
package ui.home.news

import com.telrenia.android.localnews.model.NewsLiveData

class NewsDataObserver2(
    private val fragment: ForyouFragment
) : (NewsLiveData?) -> Unit {

    override fun invoke(data: NewsLiveData?) {
        // Failures are caught so that the cleanup below still runs.
        runCatching {
            data.toString()
            data?.let {
                when {
                    it.noNetWork -> {
                        if (fragment.active) {
                            fragment.showEmptyView(it)
                            ForyouFragment.sendRefreshEnd(fragment)
                        }
                    }

                    fragment.active -> {
                        fragment.showEmptyOrNews(it)
                        ForyouFragment.sendRefreshEnd(fragment)
                    }

                    else -> {
                        if (it.news.isNotEmpty()) {
                            fragment.updateNewsList(it)
                        }
                    }
                }
            }
        }.onFailure {
            data.toString()
        }
        val binding = fragment.binding
        binding?.swipeRefresh?.run {
            if (isRefreshing)
                isRefreshing = false
        }
        fragment.active = false
    }
}
