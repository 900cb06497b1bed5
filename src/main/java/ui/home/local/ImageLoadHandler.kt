/*
 * Handles only the cache-image load event from the list. When the item is a News and the view a
 * ShapeableImageView, both go to loadFailImage together with the fragment's lifecycle scope. Any
 * other event type or pairing is ignored.
 */
package ui.home.local

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.news.util.loadFail as loadFailImage
import app.newslist.ListClickEvent
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News

internal class ImageLoadHandler(private val fragment: NorLocalFragment) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, item: Any, type: ListClickEvent) {
        when (type) {
            ListClickEvent.LOAD_CACHE_IMAGE -> {
                if (item is News && view is ShapeableImageView) {
                    loadFailImage(item, view, fragment.lifecycleScope)
                }
            }
            else -> {}
        }
    }
}
