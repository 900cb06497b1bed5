/*
 * Copies a switch's checked state into the signed-in user's commentNotice flag (1 on, 0 off),
 * saves the user, then marks the settings screen as changed.
 */
package app.home

import android.widget.CompoundButton
import api.UserSession
import com.telrenia.android.localnews.ui.home.NoticeSettingActivity

class CommentNoticeListener(
    private val activity: NoticeSettingActivity,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        val user = UserSession.getUser()
        if (user != null) {
            user.commentNotice = if (checked) 1 else 0
            UserSession.updateUser(user)
        }
        // This is set even when no user is signed in.
        activity.settingChanged = true
    }
}
