/*
 * Handles the fallback Glide load that ImageLoadTarget starts. Success works as it does there: the
 * bitmap is stored on the activity and saveBitmapIfReady is called. Failure is final, and no
 * further URL is tried.
 */
package image.viewer

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class RetryImageTarget(val activity: ImageViewerActivity) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // A drawable that is not a BitmapDrawable is drawn into a new bitmap.
        activity.loadedBitmap = resource.toBitmap()
        ImageViewerActivity.saveBitmapIfReady(activity)
    }

    override fun onLoadFailed(placeholder: Drawable?) {
        // The coroutine starts on IO but switches straight to Main, because the toast and the
        // download-state update touch the UI; both happen once per failed load.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showToast(activity.getString(R.string.App_Download_Image_Fail))
                activity.updateDownloadState(false)
            }
        }
    }

    override fun onLoadCleared(errorDrawable: Drawable?) {
    }
}
