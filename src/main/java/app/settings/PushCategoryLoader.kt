/*
 * Fetches the push categories the user has closed and copies them into both originFlow and
 * selectedFlow. It returns false if the response, its data or the closed list is null.
 */
package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import api.UserApiHolder
import app.api.RequestOptions

class PushCategoryLoader(private val activity: NewsNotificationCategorySettingsActivity) {
    suspend fun load(): Boolean {
        // Cleared first, so a failed request leaves both lists empty.
        activity.selectedFlow.clear()
        activity.originFlow.clear()
        val result = UserApiHolder.request { fetchPushByCategory() }
        val response = result.data
        val pushCategoryResp = response?.data
        val closed = pushCategoryResp?.pushCategoryClose
        return if (response != null && pushCategoryResp != null && closed != null) {
            activity.originFlow.addAll(closed)
            activity.selectedFlow.addAll(closed)
            true
        } else {
            false
        }
    }
}
