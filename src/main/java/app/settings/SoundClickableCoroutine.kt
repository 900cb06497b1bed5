package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay

// Waits a second, then makes the sound switch clickable again.
suspend fun soundClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // Cancellation during the delay leaves the sound switch unclickable.
    delay(1000)
    activity.binding.switchSound.isClickable = true
}
