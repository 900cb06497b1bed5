package util

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R

/**
 * News images as bitmaps for the views of notices (RemoteViews), loaded on the caller's
 * background thread.
 */
object NewsImageLoader {
    /** The image at url, cropped to width x height pixels; null when there is none or it fails. */
    fun loadThumbnail(context: Context, url: String?, width: Int, height: Int): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            Glide.with(context).asBitmap().load(url).centerCrop().submit(width, height).get()
        } catch (e: Throwable) {
            e.toString()
            null
        }
    }

    /** The loading placeholder the lists show for a news image (small_news_loading). */
    fun placeholderBitmap(context: Context): Bitmap =
        ContextCompat.getDrawable(context, R.drawable.small_news_loading)!!.toBitmap()
}
