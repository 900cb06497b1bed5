package app.newssearch

import com.telrenia.android.localnews.model.NewsModel

/**
 * SearchFragment's observer of the "all" results: the list shows them, or stays empty when the
 * search failed (null) or found nothing.
 */
class ConfirmDeleteDialog(private val fragment: SearchFragment) {
    operator fun invoke(list: List<NewsModel>?) {
        fragment.binding?.refreshLayout?.isRefreshing = false
        fragment.adapter?.submitList(list.orEmpty())
    }
}
