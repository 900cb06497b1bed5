/*
 * Waits for the content view to settle at its bottom scroll position, then animates the
 * actionMoreNews button into view. lastCheckTime and scrollSnapshot are shared Ref holders, so the
 * sample time and last scroll value are kept in the caller's variables. isDetectingIdle is set on
 * entry and cleared either when the view has left the bottom after the pause or once the animation
 * starts. isPolling drives the sampling loop.
 */
package newsdetail

import android.view.View
import app.news.util.dipToPx
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class IdleDetectJob(
    private val activity: NewsLinkActivity,
    private val lastCheckTime: Ref.LongRef,
    private val scrollSnapshot: Ref.IntRef
){
    suspend fun run() {
        activity.isDetectingIdle = true
        // Poll the scroll position until it reaches the target position
        while (activity.isPolling) {
            val identilTime = 500
            // The scroll position is sampled at most once every 500 ms. A sample equal to
            // bottomScrollY ends polling.
            if (System.currentTimeMillis() - lastCheckTime.element > identilTime) {
                scrollSnapshot.element = activity.contentView?.scrollY ?: 0
                lastCheckTime.element = System.currentTimeMillis()
                if (scrollSnapshot.element == activity.bottomScrollY) {
                    activity.isPolling = false
                }
            }
        }

        System.currentTimeMillis()
        // After polling, a 300 ms pause and a fresh sample confirm the view is still at the bottom
        // before the button is shown.
        delay(300)
        System.currentTimeMillis()
        scrollSnapshot.element = activity.contentView?.scrollY ?: 0

        if (scrollSnapshot.element == activity.bottomScrollY) {
            withContext(Dispatchers.Main) {
                // View changes run on the main thread. The GONE check keeps a button that is
                // already showing from being animated again.
                if (activity.binding.run { actionMoreNews }.visibility == View.GONE) {
                    if (scrollSnapshot.element == activity.bottomScrollY) {
                        activity.binding.run { actionMoreNews }.visibility =
                            View.VISIBLE
                        activity.binding.run { actionMoreNews }.alpha = 0f
                        activity.binding.run { actionMoreNews }.scaleX = 0.7f
                        activity.binding.run { actionMoreNews }.scaleY = 0.7f
                        activity.binding.run { actionMoreNews }
                            .animate()
                            .setDuration(300)
                            .translationY((-16).dipToPx().toFloat())
                            .scaleX(1f)
                            .scaleY(1f)
                            .alpha(1f)
                            .start()
                        activity.isDetectingIdle = false
                    }
                }
            }
        } else {
            activity.isDetectingIdle = false
        }
    }
}
