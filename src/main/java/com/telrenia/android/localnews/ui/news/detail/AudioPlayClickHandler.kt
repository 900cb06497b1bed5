/*
 * Starts AudioService reading the news shown in the detail activity's current fragment when the
 * listen icon is tapped; for any fragment other than the two content types nothing happens at all.
 * With a news present it resets the service's shared static queue to that single news. It then
 * logs the click, sets audio type 0, starts the service and shows a loading toast.
 */
package com.telrenia.android.localnews.ui.news.detail

import android.content.Intent
import app.news.util.Analytics
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.service.AudioService
import newsdetail.NewsContentFragment
import newsdetail.NewsContentHtmlFragment

class AudioPlayClickHandler(private val activity: NewsDetailActivity) : Function0<Unit> {
    override fun invoke() {
        val fragment = activity.currentFragment
        if (fragment is NewsContentFragment || fragment is NewsContentHtmlFragment) {
            val news = if (fragment is NewsContentFragment) {
                fragment.news
            } else {
                (fragment as NewsContentHtmlFragment).news
            }
            // With no news loaded the service keeps its earlier queue and indexes, yet it is still
            // started below.
            if (news != null) {
                AudioService.newsIndex = 0
                AudioService.paragraphIndex = 0
                AudioService.newsList.clear()
                AudioService.currentNews = news
            }

            Analytics.tracker.trackEvent("Sum_ListenNewsIcon_Click")
            activity.apply {
                AudioService.audioType = 0
                startService(Intent(this, AudioService::class.java))
                showToast(getString(R.string.App_ListenLoading))
            }
        }
    }
}
