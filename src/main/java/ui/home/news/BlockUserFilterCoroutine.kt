/*
 * Removes a blocked user's posts from a LocalNewsFragment's adapter list by copying every other
 * item into a new list and submitting that list.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.model.NewsModel

class BlockUserFilterCoroutine(
    private val fragment: LocalNewsFragment,
    private val event: BlockUserEvent
) {

    // Rebuilds the current list without the posts of the blocked user and submits it.
    fun filter() {
        val filterSources = ArrayList<NewsModel>()
        // mapIndexed serves only as a loop here, and return@mapIndexed skips the add for that
        // item; if adapter is null, nothing is copied and the submit below is skipped too.
        fragment.adapter?.currentList?.mapIndexed { _, model ->
            if (model is NewsModel.ElectionDiscussItem) {
                // Only ElectionDiscussItem and NorPostItem are checked; a null nested content
                // gives a null userId, which matches only a null event.userId.
                if (event.userId == model.news.realElectionContent?.userId) {
                    return@mapIndexed
                }
            } else if (model is NewsModel.NorPostItem) {
                if (event.userId == model.news.userContentFromJson?.userId) {
                    return@mapIndexed
                }
            }
            filterSources.add(model)
        }

        fragment.adapter?.submitList(filterSources)
    }

}
