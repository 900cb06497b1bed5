package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay

// Waits a second, then makes the today-in-history switch clickable again.
suspend fun todayHistoryClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // If the launching scope is cancelled during this delay, the switch stays unclickable.
    delay(1000)
    activity.binding.switchHistory.isClickable = true
}
