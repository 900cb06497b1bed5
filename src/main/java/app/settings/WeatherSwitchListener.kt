/*
 * Handles the weather notification switch: a logged-in non-VIP is reverted and sent to
 * ProductionActivity, while a VIP's touch is logged and stored on user.weatherNotice as 1 or 0.
 */
package app.settings

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import api.UserSession
import app.news.util.Analytics
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.NewsNotificationSettingsBinding

class WeatherSwitchListener(val activity: NewsNotificationSettingsActivity, val binding: NewsNotificationSettingsBinding, val user: User) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (UserSession.getUser() != null) {
            if (!UserSession.isVip()) {
                // Non-VIP users get the switch reverted and are sent to the VIP screen.
                binding.switchWeather.isChecked = !isChecked
                ProductionActivity.start(activity, "Close_Weather")
            } else if (buttonView.isPressed) {
                if (isChecked) {
                    Analytics.logEvent("NotificaionSetting_Wheather_Open")
                    user.weatherNotice = 1
                } else {
                    Analytics.logEvent("NotificaionSetting_Wheather_Close")
                    user.weatherNotice = 0
                }
            }
        }
        // Runs after every branch, even with no logged-in user, and lifecycleScope cancels the job
        // if the activity is destroyed.
        activity.lifecycleScope.launch {
            activity.weatherClickableResetJob()
        }
    }
}
