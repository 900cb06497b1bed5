/*
 * Runnable that passes a push news timestamp to the video fragment through
 * HomeVideoFragment.applyPushNews. It then selects the video item, clicks the bottom bar and calls
 * switchTab for that item, and does nothing while videoFragment is null.
 */
package app.ui.base

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity
import ui.home.video.HomeVideoFragment

/**
 * 向视频页传入推送新闻并切换到视频标签。
 */
class SelectVideoTabTask(
    val activity: MainActivity,
    val timestamp: Long
) : Runnable {
    override fun run() {
        activity.run {
            videoFragment?.let {
                HomeVideoFragment.applyPushNews(it, timestamp)
                binding.bottomBar
                    .setSelectedItemId(R.id.navigation_video)
                binding.bottomBar
                    .performClick()
                switchTab(R.id.navigation_video, true)
            }
        }
    }
}
