/*
 * Builds a Glide request for imageUrl with full disk caching and the download-button listener,
 * then starts it on the main thread.
 */
package com.telrenia.android.localnews.ui.news.detail.image

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide as ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadImageCoroutine(
    private val view: View,
    private val imageUrl: String,
    private val activity: ImageViewerActivity
) {

    suspend operator fun invoke() {
        val builder = ImageLoader.with(view)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(DownloadButtonVisibilityListener(activity))

        // Glide's into(view) has to run on the main thread, whatever dispatcher called invoke.
        withContext(Dispatchers.Main) {
            // For a view that is not an ImageView, no load starts and the listener never fires.
            if (view is ImageView) {
                builder.into(view)
            }
        }
    }
}
