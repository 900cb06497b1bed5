/*
 * Toggles audio playback from the listen-news detail screen. When the screen reports that it is
 * the current playback, it pauses or resumes the shared audio service and logs the matching click.
 * Otherwise it shows the loading indicator, hands the adapter's news list, start time and type to
 * the service, and starts it.
 */
package com.telrenia.android.localnews.ui.home.news

import android.content.Intent
import android.view.View
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.service.AudioService
import app.news.util.EventTracker
import app.news.util.showToast

class ListenNewsPlayToggleAction(private val detailActivity: ListenNewsDetailActivity) : () -> Unit {
    override fun invoke() {
        if (detailActivity.isCurrentlyPlaying()) {
            val controller = AudioService.Companion
            if (controller.isPlaying) {
                EventTracker.logEvent("ListenTopNews_List_Pause_Click")
                controller.sendPauseBroadcast()
            } else {
                EventTracker.logEvent("ListenTopNews_List_Play_Click")
                controller.playAudioType(detailActivity.type)
                detailActivity.binding.loading.visibility = View.VISIBLE
            }
        } else {
            // Without the expected adapter type there is no news list to hand over, so nothing
            // happens.
            val adapter = (detailActivity.binding.listListenNewsDetail.adapter as? ListenNewsDetailActivity.NewsAdapter) ?: return
            showToast(detailActivity.getString(R.string.App_ListenLoading))
            detailActivity.binding.loading.visibility = View.VISIBLE
            val controller = AudioService.Companion
            // Start time and type are set on the companion before startService, so they are
            // already in place when the service is started.
            AudioService.startTime = detailActivity.daytime
            AudioService.audioType = detailActivity.type
            controller.setNewsList(adapter.newsList)
            detailActivity.startService(Intent(detailActivity, AudioService::class.java))
        }
    }
}
