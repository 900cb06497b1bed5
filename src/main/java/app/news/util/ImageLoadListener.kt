/*
 * A Glide listener for a news image in a ShapeableImageView. On failure it optionally marks the
 * news as failed and passes the view, news and LOAD_CACHE_IMAGE_SPEC event to the failure
 * callback. On success it records a load time.
 */
package app.news.util

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.localnews.model.News
import app.newslist.ListClickEvent

public class ImageLoadListener(
  private val cacheNews: Boolean,
  private val news: News,
  private val failCallback: (View, Any, ListClickEvent) -> Unit,
  private val view: ShapeableImageView,
  private val newsId: Long
) : RequestListener<Drawable> {
  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
    if (this.cacheNews) {
      // Runs only when cacheNews is set, and uses news.newsId, not the newsId constructor
      // argument.
      failedImageNewsIds.add(this.news.newsId)
    }

    this.failCallback.invoke(this.view, this.news, ListClickEvent.LOAD_CACHE_IMAGE_SPEC)
    // Returning true tells Glide the failure is handled, so the target's own error handling is
    // skipped.
    return true
  }

  override fun onResourceReady(
    resource: Drawable?,
    model: Any?,
    target: Target<Drawable>?,
    dataSource: DataSource?,
    isFirstResource: Boolean
  ): Boolean {
    recordImageLoadTime(this.newsId, false, 0L, "common", true)
    // Returning false lets Glide put the drawable on the target as usual.
    return false
  }
}
