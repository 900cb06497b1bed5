/*
 * Bumps shortsPageIndex, waits cacheWindowMillis, then calls loadCategoryNews for the category
 * with 0.
 */
package app.home

import com.telrenia.android.localnews.network.rsp.NewsCategory
import kotlinx.coroutines.delay

suspend fun NewsViewModel.retryPreferenceNews(category: NewsCategory) {
    shortsPageIndex++
    delay(cacheWindowMillis)
    loadCategoryNews(category, 0)
}
