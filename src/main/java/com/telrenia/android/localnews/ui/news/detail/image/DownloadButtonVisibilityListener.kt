/*
 * A Glide listener that shows the image viewer's download button when the image loads and hides it
 * when loading fails.
 */
package com.telrenia.android.localnews.ui.news.detail.image

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DownloadButtonVisibilityListener(
    private val activity: ImageViewerActivity
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        activity.binding.actionDownload.visibility = View.GONE
        // Returning true marks the failure as handled, so Glide does not pass it on to the target.
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        activity.binding.actionDownload.visibility = View.VISIBLE
        // Returning false lets Glide put the drawable into the target as usual.
        return false
    }
}
