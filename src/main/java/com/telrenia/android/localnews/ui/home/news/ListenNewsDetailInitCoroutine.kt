/*
 * Refreshes the detail screen's VIP icon and then reloads its news list.
 */
package com.telrenia.android.localnews.ui.home.news

class ListenNewsDetailInitCoroutine(private val detailActivity: ListenNewsDetailActivity) {
    fun execute() {
        detailActivity.updateVipIcon()
        detailActivity.reloadNews()
    }
}
