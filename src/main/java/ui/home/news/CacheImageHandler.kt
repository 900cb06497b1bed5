/*
 * Adapts a list click callback so that, only for a LOAD_CACHE_IMAGE event carrying a News on a
 * ShapeableImageView, the fallback image loader runs in the host fragment's lifecycle scope.
 */
package ui.home.news

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.news.util.loadFail as loadFailImage
import app.newslist.ListClickEvent
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News

/**
 * 处理加载图片的缓存数据情况
 */
class CacheImageHandler(val host: LocalNewsFragment): Function3<View, Any, ListClickEvent, Unit> {

    override fun invoke(view: View, data: Any, type: ListClickEvent) {
        if (ListClickEvent.LOAD_CACHE_IMAGE === type && data is News && view is ShapeableImageView) {
            loadFailImage(data, view, host.lifecycleScope)
        }
    }
}
