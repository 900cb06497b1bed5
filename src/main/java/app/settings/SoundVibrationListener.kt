/*
 * Records the switchSound toggle with no login or VIP check: a touch-driven change logs an Open or
 * Close event and stores 1 or 0 in user.soundVibration.
 */
package app.settings

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.news.util.Analytics

class SoundVibrationListener(
    val activity: NewsNotificationSettingsActivity,
    val user: User
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The switch is made unclickable on every change and only the coroutine below makes it
        // clickable again, so taps within the next 500 ms are held off.
        activity.binding.switchSound.isClickable = false
        if(buttonView.isPressed){
            if(isChecked){
                Analytics.logEvent("NotificaionSetting_SoundVibration_Open")
                user.soundVibration = 1
            }else{
                Analytics.logEvent("NotificaionSetting_SoundVibration_Close")
                user.soundVibration = 0
            }
        }
        activity.lifecycleScope.launch{
            delay(500)
            activity.binding.switchSound.isClickable = true
        }
    }

}
