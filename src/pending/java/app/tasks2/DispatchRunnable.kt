/*
 * Runs one fixed action on target, chosen by kind, with argument cast to the type that action
 * needs. kind 0 dispatches a QueryHolder's executor. kind 5 passes a callback to a
 * ShareAppActivity and then clears its pendingUriCallback. Any kind outside 0 to 5 shows the
 * ToponAdHolder's ad for its placement in the Activity given as argument.
 */
package app.tasks2

import android.app.Activity
import com.amazon.device.ads.DTBAdMRAIDBannerController
import com.amazon.device.ads.DTBMetricsProcessor
import com.applovin.exoplayer2.d.g_2
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import ads.topon.ToponAdHolder

/**
 * 根据 kind 执行对应的任务
 */
class DispatchRunnable(
    val target: Any,
    val argument: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        // If target is the wrong type for its kind, run throws ClassCastException.
        when (kind) {
            0 -> (target as QueryHolder).executor.dispatch()
            1 -> DTBAdMRAIDBannerController.e(
                target as DTBAdMRAIDBannerController, argument as Map<String, String>
            )
            2 -> DTBMetricsProcessor.b(
                target as DTBMetricsProcessor, argument as List<*>
            )
            3 -> g_2.a_2.d(
                target as g_2.a_2, argument as g_2
            )
            4 -> DrmSessionEventListener.EventDispatcher.a(
                target as DrmSessionEventListener.EventDispatcher, argument as DrmSessionEventListener
            )
            5 -> with(target as ShareAppActivity) {
                withShareUri(argument as (String) -> Unit)
                pendingUriCallback = null
            }
            else -> (target as ToponAdHolder).let { it.adController.show(argument as Activity, it.placement) }
        }
    }
}
