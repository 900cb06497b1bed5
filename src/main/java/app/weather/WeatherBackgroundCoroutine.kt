/*
 * Loads an image URL as a bitmap through Glide, center-crops it to the size of the activity's
 * background view and sets the result as that view's background. The request runs on the
 * application context with all disk caching, so it follows the application lifecycle rather than
 * the activity's. The target is returned so the caller can keep or clear it.
 */
package app.weather

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity

class WeatherBackgroundCoroutine(private val imageUrl: String, private val activity: WeatherDetailActivity) {
    operator fun invoke(): com.bumptech.glide.request.target.CustomTarget<Bitmap> {
        val target = object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                try {
                    val vWidth = activity.binding.ivBackground.width
                    val vHeight = activity.binding.ivBackground.height
                    val bitmapWidth = resource.width
                    val bitmapHeight = resource.height

                    // With a zero-sized bitmap the scaling is skipped, and the background gets a
                    // drawable with no bitmap.
                    val scaledBitmap = if (bitmapWidth == 0 || bitmapHeight == 0) {
                        null
                    } else {
                        //图片缩放
                        val scaleX = vWidth / bitmapWidth.toFloat()
                        val scaleY = vHeight / bitmapHeight.toFloat()
                        var scale = scaleX
                        // Taking the larger scale makes the image cover the whole view. For
                        // example, a 1000x1000 image in a 1080x1920 view gives scaleX 1.08 and
                        // scaleY 1.92, so it is drawn at 1920x1920 with left -420, cropping both
                        // sides.
                        if (scaleX < scaleY) {
                            scale = scaleY
                        }
                        val newWidth = scale * bitmapWidth
                        val newHeight = scale * bitmapHeight
                        val newLeft = (vWidth - newWidth) / 2
                        val newTop = (vHeight - newHeight) / 2
                        val rect = RectF(newLeft, newTop, newLeft + newWidth, newTop + newHeight)
                        // 把原图画到矩形框内，经过缩放后宽度符合要求后，截取居中部分
                        val newBitmap = Bitmap.createBitmap(vWidth, vHeight, resource.config ?: Bitmap.Config.ARGB_8888)
                        Canvas(newBitmap).drawBitmap(resource, null, rect, null)
                        newBitmap
                    }
                    activity.binding.ivBackground.background = BitmapDrawable(activity.resources, scaledBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
        NewsApplication.INSTANCE.run {
            val builder = com.bumptech.glide.Glide.with(this).asBitmap().load(imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            builder.into(target)
        }
        return target
    }
}
