package topic

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.news.util.loadFail as loadCacheImage
import app.newslist.ListClickEvent
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.topic.TopicActivity

/** The topic list's second row callback: a picture that failed to load is tried again from the cache. */
class TopicMoreListener(private val activity: TopicActivity) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, item: Any, type: ListClickEvent) {
        if (type == ListClickEvent.LOAD_CACHE_IMAGE && item is News && view is ShapeableImageView) {
            loadCacheImage(item, view, activity.lifecycleScope)
        }
    }
}
