/*
 * Runs one of several small deferred actions chosen by kind. Each action casts the single stored
 * target to the type it needs. Kinds outside 0 to 8 mark a waterfall loader as no longer loading
 * and finished, then log its name.
 */
package app.callbacks2

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.drm.DefaultDrmSession
import com.amazon.device.ads.DTBAdMRAIDBannerController
import com.appsflyer.internal.AFb1vSDK
import com.appsflyer.internal.AFd1nSDK
import kotlinx.coroutines.launch
import events.EventInfoAction
import feed.WaterfallLoader
import pages.ReloadPage
import player.PlayerPage
import app.tasks2.QueryHolder
import screens.StartupFragment
import screens.StartupTask

class RunnableTask(private val target: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val u = target as PlaybackAnalyticsCollector
                val p = u.currentEventInfo()
                // The event is sent before the listeners are released so they still receive it.
                u.sendEvent(p, 1028, EventInfoAction(p, 2))
                u.listeners.release()
            }
            1 -> (target as DefaultDrmSession).c(null)
            2 -> (target as QueryHolder).executor.execute()
            3 -> DTBAdMRAIDBannerController.n(target as DTBAdMRAIDBannerController)
            4 -> AFb1vSDK.e(target as AFd1nSDK)
            5 -> {
                val u = target as StartupFragment
                // The startup task runs in the fragment's lifecycle scope, so it is bound to the
                // fragment's lifecycle.
                u.lifecycleScope.launch(block = StartupTask(u, null))
            }
            6 -> (target as ReloadPage).reload()
            7 -> (target as PlayerPage).handler.sendEmptyMessage(1)
            8 -> {
                val u = target as MotionLayout
                // Resetting progress to 0 first makes the transition play from the start each
                // time.
                u.setProgress(0.0f)
                u.transitionToEnd()
            }
            else -> {
                val u = target as WaterfallLoader
                u.loading.set(false)
                u.finished.set(true)
                androidx.activity.h_2.b(
                    StringBuilder().append("["),
                    u.name,
                    "] 50s后直接结束瀑布流",
                    "algorithm"
                )
            }
        }
    }
}
