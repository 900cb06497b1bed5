/*
 * Loads a news item's cover image into an ImageView as a bitmap through Glide, showing a
 * placeholder and caching on disk with DiskCacheStrategy.ALL. On success, it records the load time
 * and passes the bitmap to loadCoverImage in an IO coroutine on the lifecycle scope. On failure,
 * it records a load-up event measured from the same start time. When Glide clears the target, it
 * puts the placeholder back on the main thread. The success and clear callbacks do nothing once
 * the lifecycle scope is no longer active.
 */
package app.news.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import app.ui.common.PlaceholderDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun loadDetailCoverCoroutine(imageView: ImageView,
                             newsInfo: News,
                             lifecycleScope: LifecycleCoroutineScope) {
    // This is taken before the request is built, so the success and failure reports both measure
    // from the same moment.
    val startTime = System.currentTimeMillis()
    val requestBuilder = Glide.with(imageView.context).asBitmap().load(newsInfo.imgUrl)
    requestBuilder.placeholder(PlaceholderDrawable(imageView.context))
    requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            recordImageLoadTime(startTime, false, newsInfo.id, "detail", true)
            try {
                if (lifecycleScope.isActive) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        imageView.loadCoverImage(resource, newsInfo)
                    }
                }
            } catch (e: Throwable) {
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            try {
                if (lifecycleScope.isActive) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Views must be updated on the main thread, so this switches back from the
                        // IO dispatcher the coroutine was launched on.
                        withContext(Dispatchers.Main) {
                            imageView.setImageDrawable(placeholder)
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            recordImageLoadUpEvent(startTime, newsInfo.id, "detail", true)
        }
    })
}
