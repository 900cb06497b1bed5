/*
 * Click-event callback for the weather news list. Only for LOAD_CACHE_IMAGE events on a News item
 * shown in a ShapeableImageView does it hand the image to loadFailImage, bound to the activity's
 * lifecycle scope; every other event is ignored.
 */
package app.weather

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import app.newslist.ListClickEvent
import app.news.util.loadFail as loadFailImage
import kotlin.jvm.internal.Lambda

class WeatherNewsImageLoader(private val activity: WeatherDetailActivity) :
    Lambda<Unit>(3), (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, any: Any, type: ListClickEvent) {
        if (type === ListClickEvent.LOAD_CACHE_IMAGE) {
            if (any is News && view is ShapeableImageView) {
                loadFailImage(any, view, activity.lifecycleScope)
            }
        }
    }
}
