/*
 * List callback for the offline screen that acts only on LOAD_CACHE_IMAGE for a News bound to a
 * ShapeableImageView. It hands both to loadFail with the activity's lifecycleScope and ignores all
 * other combinations.
 */
package app.ui.offlinenews

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.newslist.ListClickEvent
import app.news.util.loadFail as loadFailImage
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity

class OfflineImageLoader(private val activity: OfflineNewsActivity) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, item: Any, type: ListClickEvent) {
        if (type == ListClickEvent.LOAD_CACHE_IMAGE && item is News && view is ShapeableImageView) {
            loadFailImage(item, view, activity.lifecycleScope)
        }
    }
}
