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
        UserApiHolder.sendFlow(block = UserApiHolder.requestFlow {
            val map = HashMap<String, Any>()
            map["user_type"] = userType
            updateUserTypeRx(map)
        }, key = FlowOptions(true) {
            it is CancellationException
        }, error = {
            it.message
        }, success = {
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
        })
    }
}
