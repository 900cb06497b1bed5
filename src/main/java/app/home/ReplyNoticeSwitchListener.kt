/*
 * Switch handler that stores the reply-notice flag on the session user (1 on, 0 off) and marks the
 * settings activity as changed.
 */
package app.home

import android.widget.CompoundButton
import api.UserSession
import com.telrenia.android.localnews.ui.home.NoticeSettingActivity

class ReplyNoticeSwitchListener(private val activity: NoticeSettingActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val user = UserSession.getUser()
        if (user != null) {
            user.replyNotice = if (isChecked) 1 else 0
            UserSession.updateUser(user)
        }
        // Set even when no session user exists, so any toggle counts as a change.
        activity.noticeChanged = true
    }
}
