/*
 * Holds one large image row of the detail list: bind stores the image URL, position and time and
 * sets a click that caches the current bitmap for the image viewer before reporting the click.
 * resetImage frees that bitmap at most once per bound URL, because the recycle state is set to the
 * recycled marker on release and cleared only when bind receives a different URL.
 */
package app.newsdetail

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import kotlin.jvm.functions.Function3
import com.telrenia.android.dailynews.databinding.ItemBigImageBinding

class BigImageViewHolder(
    private var context: Context,
    val binding: ItemBigImageBinding,
    val onClickLister: Function3<View, Any, ListClickEvent?, Unit>
) : RecyclerView.ViewHolder(binding.root) {

    var imagePosition: Int = 0
    var imageUrl = ""
    var imageTime = -1L
    var bitmap: Bitmap? = null
    private val clearImageAction = {
        resetImage()
    }
    private var recycleState = -1
    private val recycledMarker = 1
    var imageLoaded = false

    /** The recycle state under the name the detail page uses: 0 while an image is shown. */
    var loadState: Int get() = recycleState; set(value) { recycleState = value }

    fun release() = resetImage()

    fun bind(imageUrl: String, position: Int, imageTime: Long) {
        if (this.imageUrl != imageUrl) {
            // Cleared only on a new URL, so rebinding the same URL after a release leaves
            // resetImage a no-op until the URL changes.
            recycleState = -1
        }
        this.imageUrl = imageUrl
        this.imagePosition = position
        this.imageTime = imageTime
        binding.root.setDebouncedClickListener {
            // The key joins the context's string form and the position, for example "<context>_3"
            // for position 3. The bitmap may still be null if no image has been delivered yet.
            ImageViewerActivity.cacheBitmap(context.toString() + "_" + position, bitmap)
            onClickLister.invoke(it, position, ListClickEvent.DETAIL_CLICK_VIEW_BIG_IMAGE)
        }
    }

    fun resetImage() {
        // Comparing against recycledMarker (1) makes repeated calls, such as release followed by
        // resetImage, do nothing after the first one.
        if (recycleState != recycledMarker) {
            recycleState =recycledMarker
            if (bitmap != null && bitmap?.isRecycled == false) {
                bitmap.toString()
                bitmap?.recycle()
            }
            bitmap = null
            binding.newsImage.setImageBitmap(null)
        }
    }
}
