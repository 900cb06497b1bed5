/*
 * Handles do-not-disturb switch changes: it blocks further clicks on the switch and sets the
 * user's dndMode (1 on, 0 off) only for pressed changes. It then always launches
 * disturbClickableCoroutine in the lifecycle scope.
 */
package app.settings

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.launch

class DndModeCheckListener(
    private val activity: NewsNotificationSettingsActivity,
    private val user: User
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.binding.switchDisturb.isClickable = false
        // Programmatic check changes are not pressed, so they skip logging and leave dndMode
        // unchanged.
        if (buttonView.isPressed) {
            if (isChecked) {
                Analytics.tracker.logEvent("NotificaionSetting_NoDisturb_Open")
                user.dndMode = 1
            } else {
                Analytics.tracker.logEvent("NotificaionSetting_NoDisturb_Close")
                user.dndMode = 0
            }
        }
        activity.lifecycleScope.launch {
            disturbClickableCoroutine(activity)
        }
    }
}
