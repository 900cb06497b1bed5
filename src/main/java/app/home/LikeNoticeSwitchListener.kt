/*
 * Writes the switch as 1 or 0 to the session user's likeContentNotice and saves it; settingChanged
 * is set even with no user.
 */
package app.home

import android.widget.CompoundButton
import com.telrenia.android.localnews.ui.home.NoticeSettingActivity
import api.UserSession

class LikeNoticeSwitchListener(val activity: NoticeSettingActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(btn: CompoundButton?, isChecked: Boolean) {
        UserSession.getUser()?.apply {
            likeContentNotice = if (isChecked) 1 else 0

            UserSession.updateUser(this)
        }
        activity.settingChanged = true
    }
}
