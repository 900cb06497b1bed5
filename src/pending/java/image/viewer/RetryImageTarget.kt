package image.viewer

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.lifecycleScope
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import r7.c_2
import s7.d_2

class RetryImageTarget(val activity: ImageViewerActivity) : c_2<Drawable>() {
    override fun d(resource: Drawable, transition: d_2<in Drawable>?) {
        // As in ImageLoadTarget, the cast throws for drawables that are not a BitmapDrawable.
        activity.loadedBitmap = (resource as BitmapDrawable).bitmap
        ImageViewerActivity.saveBitmapIfReady(activity)
    }

    override fun i(placeholder: Drawable?) {
        // The toast and state change run on the main dispatcher, and no further retry is made.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showToast(activity.getString(R.string.App_Download_Image_Fail))
                activity.updateDownloadState(false)
            }
        }
    }

    override fun f(errorDrawable: Drawable?) {
    }
}
