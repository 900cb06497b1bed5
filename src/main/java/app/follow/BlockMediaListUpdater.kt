package app.follow

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel

/**
 * Removes all posts of the blocked media from the follow list.
 */
internal fun FollowFragment.updateBlockedMedia(
    event: BlockMediaEvent
) {
    val displayList = ArrayList<NewsModel>()
    // update data source
    val oldList = adapter.currentList
    // Only CommonNewsItem rows from the blocked media are dropped; every other row type is kept in
    // its order.
    oldList.mapIndexed { _, item ->
        if (item is NewsModel.CommonNewsItem) {
            if (event.mediaId != item.news.mediaId) {
                displayList.add(item)
            } else {
                Unit
            }
        } else {
            displayList.add(item)
        }
    }
    adapter.submitList(displayList)
}
