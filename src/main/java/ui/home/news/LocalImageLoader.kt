/*
 * Accepts only LOAD_CACHE_IMAGE events whose payload is a News and whose view is a
 * ShapeableImageView. Those go to loadFail, scoped to the TodayFragment's lifecycleScope, so work
 * launched there stops when that fragment's lifecycle is destroyed.
 */
package ui.home.news

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News
import app.news.util.loadFail as loadFailImage
import app.newslist.ListClickEvent

class LocalImageLoader(
    val owner: TodayFragment
) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, data: Any, type: ListClickEvent) {
        if (ListClickEvent.LOAD_CACHE_IMAGE == type && data is News
            && view is ShapeableImageView
        ) {
            loadFailImage(data, view, owner.lifecycleScope)
        }
    }
}
