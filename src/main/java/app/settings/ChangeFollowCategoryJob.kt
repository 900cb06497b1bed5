/*
 * Toggles one category id in the stored followed list, starting from an empty list when none is
 * stored. Off the main thread it removes the id if the category is followed, else appends it, then
 * saves and syncs the result.
 */
package app.settings

import api.UserSession
import com.telrenia.android.localnews.network.rsp.NewsCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreferenceViewModel.changeFollowCategoryJob(category: NewsCategory) {
    val ids = withContext(Dispatchers.IO) {
        val followed = isCategoryFollowed(category)
        (UserSession.getPreferenceCategoryIds()?.toMutableList() ?: ArrayList<Int>()).apply {
            if (followed) {
                removeIf { it == category.id }
            } else {
                add(category.id)
            }
        }
    }
    savePreferenceCategories(ids)
}
