/*
 * Removes from a video list fragment's adapter each common news item whose media id matches the
 * blocked media event, keeping other items in order; a home tab fragment is left unchanged.
 */
package app.newslist

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel
import media.ui.HomeTabFragment

class NewsVideoBlockFilter(
    private val fragment: BaseVideoListFragment,
    private val event: BlockMediaEvent,
) {
    operator fun invoke() {
        if (fragment is HomeTabFragment) {
            return
        }
        val temp = ArrayList<NewsModel>()
        // Reads from a copy of the list because the adapter's items are replaced afterwards; map
        // is used only for its side effect.
        fragment.videoAdapter.videoList.toList().map {
            if (it is NewsModel.CommonNewsItem) {
                if (event.mediaId != it.news.mediaId) {
                    temp.add(it)
                }
            } else {
                temp.add(it)
            }
        }
        fragment.videoAdapter.replaceItems(temp)
    }
}
