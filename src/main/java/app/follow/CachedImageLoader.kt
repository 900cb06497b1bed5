/*
 * Acts as a list click callback that reacts only to cached-image load requests, passing the News
 * and its image view to loadFailImage with the fragment's lifecycle scope.
 */
package app.follow

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.news.util.loadFail as loadFailImage
import app.newslist.ListClickEvent
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News

/** Loads cached images for follow rows. */
internal class CachedImageLoader(
    private val fragment: FollowFragment
) : Function3<View, Any, ListClickEvent, Unit> {
    override operator fun invoke(view: View, data: Any, type: ListClickEvent) {
        if (type == ListClickEvent.LOAD_CACHE_IMAGE) {
            when {
                // Both type checks must pass; any other data or view pairing is ignored without
                // effect.
                data is News && view is ShapeableImageView -> {
                    loadFailImage(data, view, fragment.lifecycleScope)
                }
            }
        }
    }
}
