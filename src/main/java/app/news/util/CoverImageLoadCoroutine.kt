/*
 * Shows a news cover bitmap in an ImageView. Video news get the whole bitmap. Other news get a
 * centre crop sized to the view, wrapped in a ripple with a translucent colour. The drawable work
 * runs on the main dispatcher. If a non-video cover cannot be cropped yet, nothing is set.
 */
package app.news.util

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.RippleDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public suspend fun ImageView.loadCoverImage(cover: Bitmap, news: News) {
  val coverBitmapDrawable: BitmapDrawable = BitmapDrawable(this.context.resources, cover)
  withContext<Unit>(Dispatchers.Main) {
    // Reads the view's current width and height, so it is null until the view has a size.
    val drawable: BitmapDrawable? = createCoverDrawable(this@loadCoverImage, cover)
    // The video check comes first, so video covers skip both the crop and the ripple.
    if (news.isVideoNews()) {
      this@loadCoverImage.setImageDrawable(coverBitmapDrawable)
    } else if (drawable != null) {
      val rippleDrawable: RippleDrawable = RippleDrawable(
        ColorStateList.valueOf(ContextCompat.getColor(this@loadCoverImage.context, R.color.translucent20)),
        drawable,
        null
      )
      this@loadCoverImage.setImageDrawable(rippleDrawable)
    }
  }
}

/** The cover cut to the view's shape from its centre; null while the view has no size yet. */
fun createCoverDrawable(view: ImageView, cover: Bitmap): BitmapDrawable? {
  val width = view.width
  val height = view.height
  if (width <= 0 || height <= 0 || cover.width <= 0 || cover.height <= 0) return null
  // Takes the larger ratio so the crop fills the view on both axes; e.g. view 300x200, cover
  // 600x600: scale = max(0.5, 0.333) = 0.5, crop 600x400.
  val scale = maxOf(width / cover.width.toFloat(), height / cover.height.toFloat())
  val cropWidth = (width / scale).toInt().coerceIn(1, cover.width)
  val cropHeight = (height / scale).toInt().coerceIn(1, cover.height)
  // Centres the crop; in the example above the offsets are (0, 100).
  val cropped = Bitmap.createBitmap(cover, (cover.width - cropWidth) / 2, (cover.height - cropHeight) / 2, cropWidth, cropHeight)
  return BitmapDrawable(view.resources, cropped)
}
