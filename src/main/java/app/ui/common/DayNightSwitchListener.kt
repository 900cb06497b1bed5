/*
 * Handles the dark-mode switch in a menu item. On a user press it records an analytics event,
 * saves the choice to MMKV under DAY_NIGHT_MODE and posts a sticky DayNightEvent through the
 * shared event-bus view model. Every change, pressed or not, locks the switch and unlocks it about
 * one second later.
 */
package app.ui.common

import android.widget.CompoundButton
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.core.eventbus.DayNightEvent
import com.telrenia.android.localnews.widget.MenuItemView
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DayNightSwitchListener(private val menuItemView: MenuItemView) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Clicks stay disabled until the delayed coroutine below restores them, so repeated
        // toggles within about a second are ignored.
        menuItemView.binding.switchView.isClickable = false
        AppLifecycleCallbacks.isFirstSession = false
        // isPressed separates a user tap from programmatic setChecked calls, which still lock the
        // switch but are neither saved nor broadcast.
        if (buttonView.isPressed) {
            if (isChecked) {
                Analytics.tracker.track("Me_DarkMode_Open_Click", "From",
                    "Me")
            } else {
                Analytics.tracker.track("Me_DarkMode_Close_Click", "From",
                    "Me")
            }
            try {
                MMKV.defaultMMKV().encode("DAY_NIGHT_MODE",
                    isChecked)
            } catch (e: Exception) {
                e.toString()
            }
            try {
                // If no EventBusViewModel is held, the safe call skips posting; the sticky event
                // is keyed by the DayNightEvent class name.
                val event =
                    com.telrenia.android.localnews.core.eventbus.DayNightEvent(
                        isChecked)
                (ViewModelHolder.getViewModel() as EventBusViewModel?)
                    ?.postSticky(false,
                        DayNightEvent::class.java.name,
                        event)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // re-enable the switch after a short delay
        NewsCoroutines.ioScope.launch {
            delay(1000L)
            // The delay runs on the IO scope, so View.post moves the re-enable back onto the
            // view's UI thread.
            menuItemView.binding.switchView.post { menuItemView.binding.switchView.isClickable = true }
        }
    }
}
