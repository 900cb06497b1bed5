/*
 * Runs PushCategoryLoader on the IO dispatcher so the network request stays off the caller's
 * thread, and returns its result.
 */
package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PushCategoryDeferred(private val activity: NewsNotificationCategorySettingsActivity) {
    suspend fun load(): Boolean {
        return withContext(Dispatchers.IO) {
            PushCategoryLoader(activity).load()
        }
    }
}
