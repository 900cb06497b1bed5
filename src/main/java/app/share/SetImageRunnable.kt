/*
 * Applies the loaded media icon, or a default drawable when none arrived, to the share layout,
 * then flags the icon as ready and posts the render check.
 */
package app.share

import android.graphics.drawable.Drawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import kotlin.jvm.internal.Ref
import com.telrenia.android.dailynews.databinding.BlackScreenshotBinding

class SetImageRunnable(
  private val hasImageView: Ref.BooleanRef,
  private val resource: Drawable?,
  private val binding: BlackScreenshotBinding,
  private val activity: ShareAppActivity,
  private val showTask: kotlinx.coroutines.Runnable,
) : kotlinx.coroutines.Runnable {
  override fun run() {
    // The flag is set even when loading failed, so a null resource still lets the render go ahead.
    hasImageView.element = true
    val drawable = resource
    if (drawable != null) {
      binding.ivMediaIcon.setImageDrawable(drawable)
    } else {
      binding.ivMediaIcon.setImageResource(R.drawable.menu_icon_bg)
    }
    activity.mainHandler.post(showTask)
  }
}
