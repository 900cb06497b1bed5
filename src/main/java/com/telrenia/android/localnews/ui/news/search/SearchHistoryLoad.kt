/*
 * Marks the search screen's default search key as followed in the tag repository; run suspends, so
 * it needs a coroutine.
 */
package com.telrenia.android.localnews.ui.news.search

import repository.UserNewsTagRepository as TagRepository

class SearchHistoryLoad(val activity: SearchActivity) {

    suspend fun run() {
        val list = listOf(activity.defaultSearchKey)
        TagRepository.updateFollow(list, true)
    }
}
