/*
 * Applies a LoadDeepLink result to MainActivity's news popup once the activity is resumed. A
 * loaded event with news hands the article to the popup; an event that is not loaded marks the
 * popup dismissed.
 */
package app.ui.base

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.core.eventbus.LoadDeepLink
import com.telrenia.android.localnews.ui.MainActivity

class DeepLinkObserver(private val activity: MainActivity) : (LoadDeepLink) -> Unit {
    override fun invoke(event: LoadDeepLink) {
        activity.lifecycleScope.launchWhenResumed {
            val controller = activity.newsPopupController
            // A missing or already dismissed popup drops the event, and a loaded event with null
            // news also does nothing.
            if (controller == null || controller.isDismissed) {
                return@launchWhenResumed
            }
            controller?.let { c ->
                if (event.loaded) {
                    event.news?.let {
                        // On success, clipping is turned off and the session tracker records the
                        // deep-link news as shown; on failure, the view model is told instead.
                        activity.newsPopupController?.setNews(it) { success ->
                            if (success) {
                                activity.newsPopupController?.isClippingEnabled = false
                                activity.sessionTracker.onDeepLinkNewsShown()
                            } else {
                                activity.viewModel.onDeepLinkNewsFailed()
                            }
                        }
                    }
                } else {
                    c.isDismissed = true
                }
            }
        }
    }
}
