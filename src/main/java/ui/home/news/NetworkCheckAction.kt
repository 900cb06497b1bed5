/*
 * Unless a short debounce blocks it, clears the adapter's VIP flag and reloads the first page.
 */
package ui.home.news

import app.news.util.isDebouncedShort

class NetworkCheckAction(private val fragment: ForyouFragment) : () -> Unit {
    override fun invoke() {
        if (!isDebouncedShort()) {
            fragment.adapter?.isVip = false
            fragment.viewModel.loadNewsList(1)
        }
    }
}
