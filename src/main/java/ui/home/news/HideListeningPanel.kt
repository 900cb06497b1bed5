/*
 * Logs a hide event, then slides the listening panel's root down by its own height over 300 ms and
 * dismisses the dialog when the animation ends.
 */
package ui.home.news

import android.view.View
import app.news.util.Analytics

internal class HideListeningPanel(
    private val fragment: ListenNewsDialog
) : (View) -> Unit {

    override fun invoke(view: View) {
        Analytics.logEvent("ListeningPage_Hide_Click")
        // With no binding only the event is logged.
        fragment.binding?.run {
            root.run {
                // Slides the panel out below its own height, then closes
                animate()
                    ?.translationY(height.toFloat())
                    ?.setDuration(300)
                    ?.withEndAction { fragment.dismiss() }
                    ?.start()
            }
        }
    }
}
