package ui

import android.content.Intent
import com.telrenia.android.localnews.NewsApplication

/** The app's own broadcasts. */
object Broadcasts {
    /** Asks ResidentRefreshReceiver to refresh the resident news notice for a screen state. */
    fun buildIntent(status: Int): Intent =
        Intent("com.telrenia.android.dailynews.resident.refresh")
            .setPackage(NewsApplication.getAppContext().packageName)
            .putExtra("INTENT_KEY_STATUS", status)
}
