/*
 * Handles the result of a Glide image load for ImageViewerActivity. On success the drawable
 * becomes activity.loadedBitmap, and the activity is passed to
 * ImageViewerActivity.saveBitmapIfReady. On failure it looks up the current page's model through
 * the activity's adapter. For a cover image with a thumbUrl, it retries the load once into
 * RetryImageTarget. Other failures end with updateDownloadState(false), except a null adapter,
 * which ends the callback with no update.
 */
package image.viewer

import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide as ImageLoader
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.ImageModel
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageLoadTarget(val activity: ImageViewerActivity) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // A drawable that is not a BitmapDrawable is drawn into a new bitmap.
        activity.loadedBitmap = resource.toBitmap()
        ImageViewerActivity.saveBitmapIfReady(activity)
    }

    override fun onLoadFailed(placeholder: Drawable?) {
        run {
            val pagePosition = activity.pagePosition

            when {
                // A negative pagePosition cannot index imageModels, so the download is marked
                // failed without a lookup.
                pagePosition < 0 -> {
                    activity.updateDownloadState(false)
                }
                else -> {
                    // run executes only when adapter is non-null; with a null adapter the failure
                    // returns without a toast or a download-state change.
                    activity.adapter?.run {
                        // Only an ImageModel.ImageBean can supply a retry URL, so any other model
                        // type at this position ends the download as failed.
                        when (val imageItem = imageModels[pagePosition]) {
                            !is ImageModel.ImageBean -> {
                                activity.updateDownloadState(false)
                            }
                            else -> {
                                // Only a cover image has a backup URL to retry with
                                val imageUrl = if (imageItem.isCover) {
                                    imageItem.thumbUrl
                                } else {
                                    null
                                } ?: ""
                                // Example: a non-cover bean yields null, which the elvis turns
                                // into an empty string, so this branch shows the failure toast; a
                                // cover with no thumbUrl goes the same way.
                                if (TextUtils.isEmpty(imageUrl)) {
                                    showToast(activity.getString(R.string.App_Download_Image_Fail))
                                    activity.updateDownloadState(false)
                                } else {
                                    activity.lifecycleScope.launch(Dispatchers.Main) {
                                        // DiskCacheStrategy.ALL lets Glide cache both the fetched
                                        // data and the decoded result. RetryImageTarget never
                                        // starts another load, so a cover image gets at most one
                                        // extra attempt.
                                        val request = ImageLoader.with(activity)
                                            .load(imageUrl)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        request.into(RetryImageTarget(activity))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onLoadCleared(errorDrawable: Drawable?) {
    }
}
