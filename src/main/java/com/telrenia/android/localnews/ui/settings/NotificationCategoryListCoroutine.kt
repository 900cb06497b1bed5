/*
 * Flattens categoryMap into the given list, adding one header item per top category and, if that
 * top id is expanded, an item per sub-category.
 */
package com.telrenia.android.localnews.ui.settings

suspend fun notificationCategoryListCoroutine(activity: NewsNotificationCategorySettingsActivity, list: MutableList<NewsNotificationCategorySettingsActivity.AdapterModel>) {

    // Items are appended in the map's iteration order without clearing the list first.
    activity.categoryMap.entries.forEach { entry ->

        val mainCategory = entry.key
        val categoryList = entry.value

        list.add(NewsNotificationCategorySettingsActivity.AdapterModel.TopCategoryItem(mainCategory))
        if (activity.expandedTopIds.contains(mainCategory.categoryTopId)) {
            categoryList.forEach {
                list.add(NewsNotificationCategorySettingsActivity.AdapterModel.NewsCategoryItem(it))
            }
        }
    }
}
