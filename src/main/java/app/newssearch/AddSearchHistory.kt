/*
 * Puts the search key at the head of the view model's history, saves that list to preferences and
 * publishes it; an empty key only republishes the stored history.
 */
package app.newssearch

import app.news.util.PushPrefStore

class AddSearchHistory(
    private val viewModel: SearchViewModel,
    private val key: String,
) {
    operator fun invoke() {
        val data = viewModel.historyLiveData
        val list = viewModel.repository.searchLocalHistory()
        data.value =
            if (key.isNotEmpty()) {
                // Newest key first, followed by at most nine older distinct entries
                arrayListOf<String>().apply {
                    add(key)
                    list.forEach {
                        // Example: key "b" with stored history ["a", "b", "c"] gives ["b", "a",
                        // "c"], because the duplicate "b" is skipped.
                        if (size < 10 && it != key) {
                            add(it)
                        }
                    }
                    PushPrefStore.putArray(
                        "key_cache_search_history_list",
                        this
                    )
                }
            } else {
                // An empty key writes nothing to preferences.
                list
            }
    }
}
