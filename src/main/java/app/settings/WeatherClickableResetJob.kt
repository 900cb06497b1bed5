/*
 * Waits one second without blocking, then makes the weather switch clickable again; call it on the
 * main thread, because it touches a view.
 */
package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay

internal suspend fun NewsNotificationSettingsActivity.weatherClickableResetJob() {
    delay(1000)
    binding.switchWeather.isClickable = true
}
