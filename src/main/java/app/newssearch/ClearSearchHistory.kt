/*
 * Stores an empty list under the history preference key that AddSearchHistory uses, then publishes
 * that same list.
 */
package app.newssearch

import app.news.util.PushPrefStore

class ClearSearchHistory(private val viewModel: SearchViewModel) {
    operator fun invoke() {
        val data = viewModel.historyLiveData
        val list = arrayListOf<String>()
        PushPrefStore.putArray(
            "key_cache_search_history_list",
            list
        )
        data.value = list
    }
}
