/*
 * Rebuilds the activity's categoryMap by grouping news categories under top categories cached in
 * MMKV. Categories come from the local list, or from the network when that list is empty, minus id
 * 1801. The top list is stored as a count key plus one Gson JSON string per index. A cache read
 * failure is reported to Crashlytics and the cached top list is deleted, but grouping still runs
 * and the result is always true.
 */
package app.settings

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import com.tencent.mmkv.MMKV
import json.GsonProvider
import api.UserSession

class CategoryLoader(private val activity: NewsNotificationCategorySettingsActivity) {
    suspend fun load(): Boolean {
        // Cleared first, so entries from an earlier load never mix with this one.
        activity.categoryMap.clear()
        var categories = activity.newsHolder
            .getNewsMediaCategoryList(fromNet = false)
        if (categories.isEmpty()) {
            categories = activity.newsHolder
                .getNewsMediaCategoryList(fromNet = true)
        }
        val newCategories = categories.filterNot { category: NewsCategory ->
            category.id == 1801
        }
        val topCategories: MutableList<NewsTopCategory> = mutableListOf()
        var tempValue = ""
        try {
            // If the count read throws, 0 is used and the loop below reads nothing.
            val size = try {
                MMKV.defaultMMKV()
                    .decodeInt("key_cache_news_media_category_top_list_v2_array_index")
            } catch (e: Exception) {
                e.toString()
                0
            }
            for (i in 0 until size) {
                // Holds the last string read, so the catch below can report the value that failed
                // to parse.
                tempValue = try {
                    MMKV.defaultMMKV().decodeString(
                        "key_cache_news_media_category_top_list_v2" + i
                    ) ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                if (!TextUtils.isEmpty(tempValue)) {
                    topCategories.add(
                        GsonProvider.getGson().fromJson(
                            tempValue,
                            NewsTopCategoryTypeToken().type
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // Entries parsed before the failure stay in topCategories and are still grouped; for
            // example, a failure at index 2 keeps entries 0 and 1.
            try {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "User",
                    UserSession.getUser()?.toString() ?: ""
                )
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "Data", "MMKV getArray key key_cache_news_media_category_top_list_v2" +
                            ", tempValue " + tempValue +
                            ", class " + NewsTopCategory::class
                )
                FirebaseCrashlytics.getInstance().recordException(e)
                // Clear the cached top category entries
                val mmkv = MMKV.defaultMMKV()
                val size = try {
                    MMKV.defaultMMKV()
                        .decodeInt("key_cache_news_media_category_top_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                // Every indexed entry is removed, then the count, so the same bad string is not
                // read again.
                for (i in 0 until size) {
                    mmkv.removeValueForKey("key_cache_news_media_category_top_list_v2" + i)
                }
                mmkv.removeValueForKey("key_cache_news_media_category_top_list_v2_array_index")
            } catch (e: Exception) {
                e.toString()
            }
        }
        for (category in newCategories) {
            // Each category joins only the first top category with a matching categoryTopId, and
            // categories with no match are left out. For example, categories A and B with top id 5
            // and a cached top T5 give {T5: [A, B]}.
            for (top in topCategories) {
                if (category.categoryTopId == top.categoryTopId) {
                    if (activity.categoryMap.containsKey(top)) {
                        activity.categoryMap[top]?.add(category)
                        break
                    }
                    val list = ArrayList<NewsCategory>()
                    list.add(category)
                    activity.categoryMap[top] = list
                    break
                }
            }
        }
        return true
    }
}
