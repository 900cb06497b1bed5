package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import api.UserApiHolder
import app.api.RequestOptions

class PushCategoryLoader(private val activity: NewsNotificationCategorySettingsActivity) {
    suspend fun load(): Boolean {
        // Both sets are emptied first, so a failed request leaves them empty rather than stale.
        activity.selectedIds.clear()
        activity.closedIds.clear()
        val result = UserApiHolder.cachedApi
            .request(
                RequestOptions(3, 14),
                { service -> service.fetchPushByCategory() }
            )
        val response = result.data
        val pushCategoryResp = response?.data
        val closed = pushCategoryResp?.pushCategoryClose
        // Any missing level means failure; an empty closed list still succeeds.
        return if (response != null && pushCategoryResp != null && closed != null) {
            activity.closedIds.addAll(closed)
            activity.selectedIds.addAll(closed)
            true
        } else {
            false
        }
    }
}
