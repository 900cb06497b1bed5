package imageload

import com.bumptech.glide.load.engine.GlideException

/** The outcome of an image load; true consumes it (Glide then leaves the target as it is). */
interface ImageRequestListener<T> {
    fun onResourceReady(resource: T): Boolean

    fun onLoadFailed(p0: GlideException?): Boolean
}
