/*
 * Replaces every item of the activity's adapter with the given list and then redraws the whole
 * list.
 */
package com.telrenia.android.localnews.ui.settings

suspend fun notificationCategoryAdapterUpdateCoroutine(activity: NewsNotificationCategorySettingsActivity, list: MutableList<NewsNotificationCategorySettingsActivity.AdapterModel>) {
    activity.adapter.run {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
