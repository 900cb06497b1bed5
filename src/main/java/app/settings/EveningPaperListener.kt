/*
 * Handles changes to the switchNight toggle on the notification settings screen. For a logged-in
 * non-VIP user the change is undone and the purchase screen opens with the source "Close_Topnews".
 * For a VIP user, a touch-driven change logs an analytics event and stores 1 (on) or 0 (off) in
 * user.eveningPaperNotice. Whichever branch runs, the switch is made clickable again 500 ms later.
 */
package app.settings

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import api.UserSession
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.NewsNotificationSettingsBinding
import app.news.util.Analytics

class EveningPaperListener(
    val activity: NewsNotificationSettingsActivity,
    val binding: NewsNotificationSettingsBinding,
    val user: User
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (UserSession.getUser() != null) {
            if(!UserSession.isVip()){
                binding.switchNight.isChecked = !isChecked
                ProductionActivity.start(activity,"Close_Topnews")
            }else{
                // Only changes made while the button is pressed, which are touch-driven, update
                // the field and analytics; programmatic setChecked calls skip both.
                if(buttonView.isPressed){
                    if(isChecked){
                        Analytics.logEvent("NotificaionSetting_Topnews_Open")
                        user.eveningPaperNotice = 1
                    }else{
                        Analytics.logEvent("NotificaionSetting_Topnews_Close")
                        user.eveningPaperNotice = 0
                    }
                }
            }
        }
        activity.lifecycleScope.launch{
            delay(500)
            activity.binding.switchNight.isClickable = true
        }
    }
}
