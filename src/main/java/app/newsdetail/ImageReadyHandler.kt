/*
 * Once the web content reports ready, hides the holder's image layout and starts autoplay for the
 * given URL; progress updates are ignored.
 */
package app.newsdetail

import android.view.View
import app.web.WebChromeListener

class ImageReadyHandler(
    private val holder: NewsDetailViewHolder2,
    private val imageUrl: String
) : WebChromeListener {
    override fun onProgress(progress: Int) {

    }

    override fun isReady() {
        holder.binding.layoutImage.visibility = View.GONE
        holder.autoPlayVideo(imageUrl)
    }
}
