/*
 * Callback that, when passed true and the session user needs a VIP notice reset, resets the
 * switches, saves the user to the session, then syncs the new settings to the backend on the IO
 * scope.
 */
package app.push.notify

import api.UserSession
import app.news.util.NewsCoroutines
import kotlinx.coroutines.launch

object VipNoticeReset : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            val user = UserSession.getUser()
            user?.run {
                isVipNoticeNeedToReset()
                // Reset the VIP notice switches when needed and sync them to the backend
                if (isVipNoticeNeedToReset()) {
                    resetVipNoticeSwitch()
                    UserSession.updateUser(this)
                    NewsCoroutines.ioScope.launch {
                        SyncNoticeConfig.syncNoticeConfig()
                    }
                }
            }
        }
    }
}
