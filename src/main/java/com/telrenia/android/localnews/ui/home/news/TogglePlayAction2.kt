/*
 * Play/pause toggle that drives the holder's loadingHeadline indicator with audio type 2 and logs
 * an analytics event on every click. If the holder reports this item as current, a playbackState
 * of 3 sends a pause broadcast; any other state shows loading and calls playAudioType(2). For any
 * other item it shows loading, launches DailyTopNewsLoader with type 2 in the activity's lifecycle
 * scope and shows a loading toast.
 */
package com.telrenia.android.localnews.ui.home.news

import android.view.View
import androidx.lifecycle.lifecycleScope
import ui.home.news.DailyTopNewsLoader
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.ListenNewsInfo
import com.telrenia.android.localnews.service.AudioService
import kotlinx.coroutines.launch
import app.news.util.Analytics
import app.news.util.showToast

class TogglePlayAction2(private val binding: ListenNewsActivity.ListenViewHolder, private val info: ListenNewsInfo, private val activity: ListenNewsActivity): () -> Unit{
    override fun invoke() {
        if(binding.isCurrentNews(info)) {
            AudioService.run {
                if(playbackState == 3) {
                    Analytics.track("ListenTopNews_Pause_Click")
                    sendPauseBroadcast()
                } else {
                    Analytics.track("ListenTopNews_Play_Click")
                    binding.binding.loadingHeadline.visibility = View.VISIBLE
                    this.playAudioType(2)
                }
            }
        } else {
            Analytics.track("ListenTopNews_Play_Click")
            binding.binding.loadingHeadline.visibility = View.VISIBLE
            // The loader runs in a coroutine, so the toast below appears before loading finishes.
            activity.lifecycleScope.launch { DailyTopNewsLoader(info.dataId, 2, activity).load() }
            showToast(activity.getString(R.string.App_ListenLoading))
        }
    }

}
