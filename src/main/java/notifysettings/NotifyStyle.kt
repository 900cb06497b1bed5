package notifysettings

import com.telrenia.android.localnews.ui.settings.NotifySettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The resident-notification style screen's view of the stored style (key_resident_notify_style).

/** Shows the stored style when the screen opens. */
suspend fun initNotifyStyle(activity: NotifySettingsActivity) = withContext(Dispatchers.Main) {
    activity.updateStyleIcons()
}

/** After the notification was redrawn in the new style, the screen's marks follow it. */
suspend fun refreshNotifyPreview(activity: NotifySettingsActivity) = withContext(Dispatchers.Main) {
    activity.updateStyleIcons()
}
