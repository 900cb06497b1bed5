package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay

// Waits a second, then makes the safety switch clickable again.
suspend fun safeClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // Cancelling the launching scope during the delay leaves the switch unclickable.
    delay(1000)
    activity.binding.switchSafe.isClickable = true
}
