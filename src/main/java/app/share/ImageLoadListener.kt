package app.share

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hands a share picture's image load to the callback: the image when it is ready, null when it
 * fails. Returns false, so Glide goes on as usual.
 */
class ImageLoadListener<T>(private val callback: (T?) -> Unit) : RequestListener<T> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        callback(null)
        return false
    }

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        callback(resource)
        return false
    }
}
