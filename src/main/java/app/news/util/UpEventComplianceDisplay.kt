/*
 * Sends the given user type to the server and updates the local session from the reply. The
 * success block removes a stored user-type key, then syncs the location and user from the returned
 * object.
 */
package app.news.util

import api.UserApiHolder
import api.UserSession
import app.api.FlowOptions
import com.tencent.mmkv.MMKV
import java.util.concurrent.CancellationException

class UpEventComplianceDisplay(
    private val complianceDisplayed: Boolean,
    private val userType: Int
) {
    suspend fun run() {
        UserApiHolder.sendFlow(UserApiHolder.flowResp {
            val map = HashMap<String, Int>()
            map["user_type"] = userType
            updateUserTypeRx(map)
        }, FlowOptions(true) {
            it is CancellationException
        }, onFailure = {
            it.message
        }) {
            // The key is removed before the null check, so it goes even when the callback receives
            // null.
            try {
                MMKV.defaultMMKV().removeValueForKey("key_from_e_user_type")
            } catch (e: Exception) {
                e.toString()
            }
            try {
                it.toString()
                it?.user?.userType
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            if (it != null) {
                UserSession.syncUserLocation(it.user)
                UserSession.updateUser(it.user)
            }
        }
    }
}
