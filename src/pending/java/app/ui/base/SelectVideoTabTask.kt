package app.ui.base

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity

/**
 * 向视频页传入推送新闻并切换到视频标签。
 */
class SelectVideoTabTask(
    val activity: MainActivity,
    val timestamp: Long
) : Runnable {
    override fun run() {
        activity.run {
            // Nothing happens while videoFragment is null.
            videoFragment?.let {
                // The news is handed over before the tab switch.
                it.applyPushNews(timestamp)
                binding.navView
                    .setSelectedItemId(R.id.navigation_video)
                binding.navView
                    .performClick()
                selectTab(R.id.navigation_video, true)
            }
        }
    }
}
