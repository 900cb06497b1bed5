package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay

// Waits a second, then makes the morning switch clickable again.
suspend fun morningClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // If the scope is cancelled during this delay, the switch stays unclickable.
    delay(1000)
    activity.binding.switchMorning.isClickable = true
}
