package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay
import com.telrenia.android.dailynews.databinding.NewsNotificationSettingsBinding

// Waits a second, then makes the morning switch clickable again.
suspend fun morningClickableCoroutine(activity: NewsNotificationSettingsActivity) {
    // If the scope is cancelled during this delay, the switch stays unclickable.
    delay(1000)
    (activity.binding as NewsNotificationSettingsBinding).switchMorning.isClickable = true
}
