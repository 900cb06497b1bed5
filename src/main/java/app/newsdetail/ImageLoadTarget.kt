/*
 * Glide target that fills a BigImageViewHolder's image view. On start it shows the placeholder
 * under a translucent ripple, and on failure it shows the error drawable. When the bitmap arrives,
 * it reports the first load for the holder, sizes the view to the screen width minus two 16dp
 * margins at the image's aspect ratio, and stores a scaled copy in the holder, which the holder's
 * click and release code then use.
 */
package app.newsdetail

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.news.util.getScreenSize
import app.news.util.dipToPx
import app.news.util.recordImageLoadTime
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity

class ImageLoadTarget(
    private val holder: BigImageViewHolder,
    private val newsId: Long
) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadStarted(placeholder: Drawable?) {
        val imageUrl = holder.imageUrl
        try {
            val rippleImg = RippleDrawable(
                ColorStateList.valueOf(
                    ContextCompat.getColor(holder.binding.newsImage.context, R.color.translucent20)
                ),
                placeholder, null
            )
            holder.binding.newsImage.setImageDrawable(
                rippleImg
            )
        } catch (t: Throwable) {
           // Any failure while building the ripple is only printed, so the view keeps its previous
           // drawable.
           t.printStackTrace()
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        holder.binding.newsImage.setImageDrawable(errorDrawable)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            // The holder's imageLoaded flag limits reporting and load-time recording to the first
            // delivery for that holder. Nothing here resets it.
            if (!holder.imageLoaded) {
                ImageViewerActivity.reportImageLoad(newsId, holder.imagePosition, holder.imageTime)
                recordImageLoadTime(newsId, false, 0L, "common", false)
                holder.imageLoaded = true
            }

            val imgWidth = resource.width
            val imgHeight = resource.height
            // Height over width, for example 400 / 600 = 0.6667 for a 600x400 bitmap.
            val ratio = imgHeight.toFloat() / imgWidth.toFloat()
            val layoutParams =
                holder.binding.newsImage.layoutParams as ViewGroup.LayoutParams
            // Two 16dp margins come off the screen width. At density 3 that is 1080 - 2 × 48 = 984
            // px.
            var sceenWidth =
                holder.binding.newsImage.context.getScreenSize().x - (16.dipToPx().toInt() * 2).toFloat()
            // Continuing the example, 0.6667 × 984 truncates to 656 px.
            var childHeight = (ratio * sceenWidth).toInt()
            // Skipping a zero width or height keeps createScaledBitmap from getting a zero size,
            // which it rejects with IllegalArgumentException.
            if (sceenWidth != 0f && childHeight != 0) {
                layoutParams.height = childHeight
                layoutParams.width = sceenWidth.toInt()
                holder.binding.newsImage.layoutParams = layoutParams
                resource.toString()
                // The holder keeps this scaled copy. Its click caches it for the image viewer, and
                // resetImage later recycles it.
                holder.bitmap =
                    Bitmap.createScaledBitmap(
                        resource,
                        sceenWidth.toInt(),
                        childHeight,
                        false
                    )
                val rippleImg = RippleDrawable(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(holder.binding.newsImage.context, R.color.translucent20)
                    ),
                    BitmapDrawable(
                        NewsApplication.INSTANCE.resources,
                        holder.bitmap
                    ),
                    null
                )
                holder.binding.newsImage.setImageDrawable(
                    rippleImg
                )
                holder.bitmap.toString()
            }
        } catch (e: Exception) {
            // Exceptions from the layout-params cast or the scaling are only printed, and the view
            // keeps whatever it showed before.
            e.printStackTrace()
        }
    }
}
