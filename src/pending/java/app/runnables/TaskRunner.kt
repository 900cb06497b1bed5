/*
 * Runs one deferred action chosen by kind against a captured target, which may be a video surface
 * host, an animator, a layout, a fragment or an activity. Most kinds are single delegations. The
 * ones with logic tear down a video surface, replay a motion transition, refresh a fragment inside
 * its lifecycle scope, and scroll a list back to the top.
 */
package app.runnables

import anim.AnimationHost
import androidx.appcompat.widget.b1_2
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.databinding.ActivityHotNewsBinding
import com.telrenia.android.dailynews.databinding.HomeDailyBinding
import com.amazon.device.ads.DTBAdMRAIDInterstitialController
import com.appsflyer.AFLogger
import com.facebook.internal.r_2
import com.google.firebase.messaging.FirebaseMessaging
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import app.home.HomeDailyFragment
import app.home.selectForYouAndRefresh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import views.ListPanelView
import views.PanelView

/**
 * Runs one of several deferred actions on the captured [target]; [kind] selects the action.
 */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val host = target as VideoSurfaceHost
                val surface = host.surface
                // Listeners hear about destruction only if a surface existed. Afterwards both
                // objects are released and both fields are set to null, so running again finds
                // nothing to release.
                if (surface != null) {
                    for (listener in host.listeners) {
                        listener.onVideoSurfaceDestroyed()
                    }
                }
                val texture = host.surfaceTexture
                texture?.release()
                surface?.release()
                host.surfaceTexture = null
                host.surface = null
            }
            1 -> (target as AnimationHost).animator.start()
            2 -> {
                b1_2.c(target)
                throw NullPointerException()
            }
            3 -> DTBAdMRAIDInterstitialController.e(target as DTBAdMRAIDInterstitialController)
            4 -> com.applovin.exoplayer2.ui.f_2.u(target as com.applovin.exoplayer2.ui.f_2)
            5 -> AFLogger.b(target as Function1<*, *>)
            6 -> r_2.g(target as r_2)
            7 -> FirebaseMessaging.d(target as FirebaseMessaging)
            8 -> {
                val motionLayout = target as MotionLayout
                // Resetting progress to 0 first makes transitionToEnd replay the whole transition,
                // even if it had already reached the end.
                motionLayout.progress = 0.0f
                motionLayout.transitionToEnd()
            }
            9 -> {
                val fragment = target as HomeDailyFragment
                val binding = fragment.binding as HomeDailyBinding?
                if (binding != null) {
                    fragment.lifecycleScope.launch { fragment.selectForYouAndRefresh(binding) }
                }
            }
            10 -> {
                val activity = target as HotNewsActivity
                // An exception while reading the view model or scrolling is printed and does not
                // escape run.
                try {
                    if (activity.hotNewsViewModel.shouldScrollTop) {
                        (activity.binding as ActivityHotNewsBinding).recyclerView.scrollToPosition(0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Kind 11 casts to PanelView, and every kind not listed casts to ListPanelView. Both
            // call refresh with true.
            11 -> (target as PanelView).refresh(true)
            else -> (target as ListPanelView).refresh(true)
        }
    }
}
