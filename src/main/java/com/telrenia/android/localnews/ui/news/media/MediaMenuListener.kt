package com.telrenia.android.localnews.ui.news.media

import androidx.lifecycle.lifecycleScope
import app.news.util.NewsFilter
import kotlinx.coroutines.launch
import media.ui.ReportHeaderTask

/** The more menu of a media page: the first row blocks the media or lifts its block, the second reports it. */
class MediaMenuListener(private val activity: MediaHomeActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.lifecycleScope.launch {
            when (position) {
                0 -> if (NewsFilter.isMediaBlocked(activity.mediaId)) NewsFilter.restoreMedia(activity.mediaId)
                else NewsFilter.blockMedia(activity.mediaId)
                1 -> ReportHeaderTask(activity).report()
            }
        }
    }
}
