/*
 * Runs CategoryLoader on the IO dispatcher so its cache and network reads stay off the caller's
 * thread, and returns its result.
 */
package app.settings

import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryDeferred(private val activity: NewsNotificationCategorySettingsActivity) {
    suspend fun load(): Boolean {
        return withContext(Dispatchers.IO) {
            CategoryLoader(activity).load()
        }
    }
}
