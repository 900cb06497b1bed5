/*
 * Load-more callback that skips the request while debouncing or while loading, otherwise requests
 * following news with 1.
 */
package ui.home.news

import kotlin.jvm.functions.Function0
import app.news.util.isDebouncedShort

class HomeLoadMoreAction(private val home: LocalFragment) : () -> Unit {
    override fun invoke() {
        if (isDebouncedShort() || home.isLoading.get()) return
        home.viewModel.loadFollowingNews(1)
    }
}
