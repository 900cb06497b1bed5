/*
 * Glide listener for one news item's image request that turns the outcome into load-time
 * statistics. A failure goes to recordImageLoadUpEvent and a success to recordImageLoadTime, with
 * the news id as the timing key. So a success adds any time already stored under "common_" plus
 * that id before it is counted.
 */
package app.news.util

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.android.localnews.model.News

/**
 * Records how long the image of a news item took to load.
 */
class FailImageRequestListener(
    private val startTime: Long,
    private val news: News
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        recordImageLoadUpEvent(
            startTime,
            news.id,
            "common",
            true
        )
        // Returning true marks the failure as handled, so Glide does not put an error drawable on
        // the target.
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        recordImageLoadTime(
            startTime,
            false,
            news.id,
            "common",
            true
        )
        return true
    }
}
