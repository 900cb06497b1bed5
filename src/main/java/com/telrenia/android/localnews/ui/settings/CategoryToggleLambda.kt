/*
 * Handles a follow or unfollow toggle on a news category: it flags preferences as changed, edits
 * the per-top-category lists in the activity's categoryMap, and passes the whole map to the
 * adapter to redraw.
 */
package com.telrenia.android.localnews.ui.settings

import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.NewsTopCategory

class CategoryToggleLambda(private val activity: PreferenceSettingsActivity,
                           private val topCategories: List<NewsTopCategory>) : (NewsCategory, Boolean) -> Unit {
    override fun invoke(newsCategory: NewsCategory, isFollow: Boolean) {
        newsCategory.toString()

        activity.preferencesChanged = true
        var found = false

        // Runs only if the current topCategory is already a key: follow appends the category to
        // that list, unfollow removes it.
        if (activity.categoryMap.containsKey(activity.topCategory)) {
            val list = activity.categoryMap[activity.topCategory]
            when {
                isFollow -> list?.add(newsCategory)
                else -> list?.remove(newsCategory)
            }
        }

        // The iterator lets an emptied entry be dropped mid-loop; only the first entry with the
        // category's top id is changed.
        val iterator = activity.categoryMap.iterator()
        mainLoop@ while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.key.categoryTopId == newsCategory.categoryTopId) {
                when {
                    isFollow -> {
                        next.value.remove(newsCategory)
                        if (next.value.isNullOrEmpty()) {
                            iterator.remove()
                        }
                    }
                    else -> {
                        next.value.add(newsCategory)
                    }
                }
                found = true
                break@mainLoop
            }
        }

        // With no matching entry, a one-item list is stored under topCategory on follow (skipped
        // if null), or under the matching entry of topCategories on unfollow.
        if (!found) {
            val list = arrayListOf<NewsCategory>()
            list.add(newsCategory)
            when {
                isFollow -> activity.topCategory?.let {
                    activity.categoryMap[it] = list
                }
                else -> {
                    var tmpTop: NewsTopCategory? = null
                    // There is no break, so the last top category with the id wins; if none
                    // matches, the map is left unchanged.
                    for (top in topCategories) {
                        if (newsCategory.categoryTopId == top.categoryTopId) {
                            tmpTop = top
                        }
                    }
                    tmpTop?.let {
                        activity.categoryMap[it] = list
                    }
                }
            }
        }

        activity.adapter?.updateItems(activity.categoryMap)
    }
}
