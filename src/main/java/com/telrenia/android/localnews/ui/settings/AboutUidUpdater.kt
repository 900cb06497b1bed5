/*
 * Writes the session user's id into the uid text view as "UID <id>", and does nothing when
 * UserSession.getUser() returns null.
 */
package com.telrenia.android.localnews.ui.settings

import api.UserSession
import com.telrenia.android.dailynews.databinding.ActivityAboutBinding

class AboutUidUpdater(private val activity: AboutActivity) {
    fun update() {
        UserSession.getUser()?.run {
            (activity.binding as ActivityAboutBinding).uid.text = "UID $id"
        }
    }
}
