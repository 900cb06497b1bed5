/*
 * Runnable that hands the news timestamp to the activity's video fragment, reloads the fragment if
 * a refresh is pending, and selects the video tab. Nothing happens while videoFragment is null.
 */
package app.ui.base

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity

/**
 * 设置视频页待展示的新闻（可标记来源为推送）并切换到视频标签。
 */
class SelectVideoTabDelayedTask(
    val activity: MainActivity,
    val timestamp: Long,
    val fromPush: Boolean
) : Runnable {
    override fun run() {
        activity.run {
            videoFragment?.let {
                // Only push-originated calls overwrite showFrom; other calls keep its current
                // value.
                if (fromPush) {
                    it.showFrom = "Push"
                }
                it.pendingNewsId = timestamp
                if (it.pendingRefresh) {
                    it.reloadVideo()
                }
                binding.bottomBar
                    .setSelectedItemId(R.id.navigation_video)
                binding.bottomBar
                    .performClick()
            }
        }
    }
}
