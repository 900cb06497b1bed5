/*
 * Applies a follow event to the detail fragment's news: when the event's media id matches,
 * followed becomes 1 or 0 and the adapter refreshes it.
 */
package newsdetail

import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import androidx.viewbinding.ViewBinding

class FollowStateUpdater(private val detailFragment: NewsDetailFragment<ViewBinding>) : Function1<FollowEvent, Unit> {

    override fun invoke(event: FollowEvent)  {
        // With no news nothing changes. A null adapter still leaves the flag updated.
        detailFragment.news?.let {
            if (it.mediaId == event.mediaId) {
                it.followed = if (event.isFollow) 1 else 0
                detailFragment.adapter?.updateFollowed(it)
            }
        }
    }
}
