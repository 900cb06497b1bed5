package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay

// Waits a second, then makes the night switch clickable again.
suspend fun nightClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // The delay suspends without blocking, and cancellation skips the re-enable below.
    delay(1000)
    activity.binding.switchNight.isClickable = true
}
