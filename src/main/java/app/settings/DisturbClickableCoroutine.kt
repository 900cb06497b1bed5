package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay

// Waits a second, then makes the do-not-disturb switch clickable again.
suspend fun disturbClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // If the scope is cancelled during this delay, the re-enable never runs.
    delay(1000)
    activity.binding.switchDisturb.isClickable = true
}
