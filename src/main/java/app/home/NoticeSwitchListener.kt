/*
 * Saves the switch state as the signed-in user's referNotice (1 or 0) and always sets the
 * activity's noticeChanged, even when no user is signed in.
 */
package app.home

import android.widget.CompoundButton
import api.UserSession
import com.telrenia.android.localnews.ui.home.NoticeSettingActivity

class NoticeSwitchListener(private val activity: NoticeSettingActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        UserSession.getUser()?.apply {
            referNotice = if (isChecked) 1 else 0
            UserSession.updateUser(this)
        }
        activity.noticeChanged = true
    }
}
