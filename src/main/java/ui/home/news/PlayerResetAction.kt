/*
 * On invoke, ignores calls that isDebouncedShort rejects, clears the adapter's isVip flag, then
 * calls loadLocalNews(1).
 */
package ui.home.news

import app.news.util.isDebouncedShort

class PlayerResetAction(private val owner: TodayFragment) : () -> Unit {

    override fun invoke() {
        if (isDebouncedShort()) {
            return
        }
        owner.adapter?.let {
            it.isVip = false
        }
        owner.viewModel.loadLocalNews(1)
    }
}
