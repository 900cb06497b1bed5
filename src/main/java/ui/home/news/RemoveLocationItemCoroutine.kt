/*
 * Submits the current list minus every ForyouLocationItem, keeping the order of the other items.
 * With no adapter, nothing is submitted.
 */
package ui.home.news

import com.telrenia.android.localnews.model.NewsModel

suspend fun LocalFragment.RemoveLocationItemCoroutine() {
    val listData = adapter?.currentList ?: emptyList()
    val newList = ArrayList<NewsModel>()
    for (model in listData) {
        if (model !is NewsModel.ForyouLocationItem) {
            newList.add(model)
        }
    }
    adapter?.submitList(newList)
}
