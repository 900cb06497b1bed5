package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay
import com.telrenia.android.dailynews.databinding.NewsNotificationSettingsBinding

// Waits a second, then makes the safety switch clickable again.
suspend fun safeClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // Cancelling the launching scope during the delay leaves the switch unclickable.
    delay(1000)
    (activity.binding as NewsNotificationSettingsBinding).switchSafe.isClickable = true
}
