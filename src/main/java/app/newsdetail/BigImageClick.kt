/*
 * Handles a tap on the large image in a news detail view. Only for non-video news, or news whose
 * videoId is "youtube" in any letter case, it stores the bitmap layers of the shown image in the
 * image viewer's cache and then passes the tap to the holder's click listener with the big-image
 * event. Other video news ignore the tap.
 */
package app.newsdetail

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity

class BigImageClick(val news: News, val holder: NewsDetailViewHolder2) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if (!news.isVideoNews || news.videoId.equals("youtube", true)) {
            val drawable = holder.binding.newsImage.drawable
            // Only a LayerDrawable is searched, and only its BitmapDrawable layers are cached; any
            // other drawable type caches nothing, but the click is still forwarded.
            if (drawable is LayerDrawable) {
                for (i in 0 until drawable.numberOfLayers) {
                    val layer = drawable.getDrawable(i)
                    if (layer is BitmapDrawable) {
                        val bitmap = layer.bitmap
                        // Every bitmap layer is written under the same key, built from the
                        // holder's activity plus "_0".
                        ImageViewerActivity.cacheBitmap("${holder.activity}_0", bitmap)
                    }
                }
            }
            // Runs after caching, so the bitmap is already stored when the click is handled.
            holder.onClickListener(it, news, ListClickEvent.DETAIL_CLICK_VIEW_BIG_IMAGE)
        }
    }

}
