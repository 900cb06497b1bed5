/*
 * Tracks scrolling on the news link screen. It records the scroll position, hides the more-news
 * button on vertical movement, and on the first vertical scroll starts a background timer that
 * finishes the activity. The timer shares the activity's isTimerRunning and isTimerStopped flags,
 * and changing either so the loop check fails ends it without finishing.
 */
package newsdetail

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewsLinkScrollListener(
        private val activity: NewsLinkActivity
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Position comes from the activity's scroll view, or 0 if it is null, not from the scrollY
        // argument.
        activity.currentScrollY = activity.scrollView?.scrollY ?: 0
        if (scrollY != oldScrollY) {
            if (activity.binding.actionMoreNews.isVisible) {
                activity.binding.actionMoreNews.isVisible = false
            }
            // These flags stop a second timer from starting while one runs or after it was
            // stopped.
            if (!activity.isTimerRunning && !activity.isTimerStopped) {
                activity.isTimerRunning = true
                var startTime = System.currentTimeMillis()
                var count = 0
                activity.timerJob = activity.lifecycleScope.launch(Dispatchers.Default){
                    // 每秒检查一次，超过20秒或计数到6次时结束页面
                    while (true) {
                        var b: Boolean
                        if (activity.isTimerRunning && !activity.isTimerStopped) {
                            b = true
                        } else {
                            b = false
                        }
                        //为true，继续执行；为false中断
                        if (b) {
                            delay(1000L)
                            //超时判断
                            if (System.currentTimeMillis() - startTime >= 20000L) {
                                activity.finish()
                                return@launch
                            }
                            count = count + 1
                            // With one-second delays the count reaches 6 after about six seconds,
                            // before the 20-second limit, so this branch normally ends the loop.
                            if (count >= 6) {
                                activity.finish()
                                return@launch
                            }
                        } else {
                            break
                        }
                    }
                }
            }
        }
    }
}
