/*
 * Runs one of four deferred actions chosen by kind, taking its inputs from three untyped slots
 * whose expected types depend on kind. Kinds 0, 1 and 2 each have a fixed slot layout. Any other
 * kind is treated as a failure delivery for a call-adapter callback. If the slots were filled for
 * a different kind, the casts in run throw ClassCastException.
 */
package app.callback

import android.content.Context
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.lifecycleScope
import app.ads.AdRequester
import com.telrenia.android.dailynews.databinding.DialogGuideBinding
import app.dialog.GuideDialog
import retrofit2.DefaultCallAdapterFactory
import retrofit2.Callback
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.source.MediaSource

// Shared runnable; kind selects which deferred action it performs.
@Suppress("UNCHECKED_CAST")
class DeferredRunnable(
        val extra1: Any?,
        val extra2: Any?,
        val extra3: Any?,
        val kind: Int) :
        Runnable {

    override fun run() {
        when (kind) {
            // Builds the period-id list from the builder and hands it, with the nullable current
            // id, to the queue's analytics collector.
            0 -> {
                val queue =
                        extra1 as MediaPeriodQueue
                val builder =
                        extra2 as com.google.common.collect.x_2.a_2<MediaSource.MediaPeriodId>
                val mediaPeriodId =
                        extra3 as MediaSource.MediaPeriodId?
                queue.analyticsCollector.updateMediaPeriodQueueInfo(builder.g(), mediaPeriodId)
            }
            1 -> {
                val dialog =
                        extra1 as GuideDialog
                val motionLayout =
                        extra2 as MotionLayout
                val binding =
                        extra3 as DialogGuideBinding
                // The transition is launched in the dialog's lifecycleScope, so it is cancelled if
                // the dialog's lifecycle is destroyed before the coroutine runs.
                dialog.lifecycleScope.launch {
                    binding.root
                    motionLayout.transitionToEnd()
                }
            }
            2 -> {
                val requester = extra1 as AdRequester
                val context = extra2 as Context
                val list = extra3 as List<*>

                // The log call comes before the request, so a line is written even if request
                // throws.
                androidx.activity.h_2.b(
                        StringBuilder().append("["),
                        requester.name,
                        "] \u5ef6\u8fdf\u5f00\u59cb\u515c\u5e95\u8bf7\u6c42",
                        "algorithm"
                )

                requester.request(context, list, true, false, true)
            }
            else -> {
                // The failure reaches the delegate together with the forwarding callback's outer
                // call, so the delegate sees that call as the one that failed.
                val forwardingCallback = extra1 as DefaultCallAdapterFactory.ExecutorCall.ForwardingCallback
                val delegate = extra2 as Callback<Any?>
                val throwable = extra3 as Throwable
                delegate.onFailure(forwardingCallback.outer, throwable)
            }
        }
    }
}
