/*
 * Forwards a click on any view to the activity's view model, calling markMediaFollow with this
 * media's id, its current follow value and a fixed 5.
 */
package media.ui

import android.view.View
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity

class FollowClickListener(private val activity: MediaHomeActivity, private val media: NewsMedia)
    : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.viewModel.markMediaFollow(media.mediaId, media.follow, 5)
    }
}
