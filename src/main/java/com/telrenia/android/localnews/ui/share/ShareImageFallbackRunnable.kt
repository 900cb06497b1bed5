/*
 * Puts the supplied drawable, or a fixed fallback when it is null, into the share card's
 * background view. It sets the shared load flag before the image and queues onDone on the
 * activity's main handler, so onDone runs later rather than inside run.
 */
package com.telrenia.android.localnews.ui.share

import android.graphics.drawable.Drawable
import com.telrenia.android.dailynews.R
import kotlin.jvm.internal.Ref
import com.telrenia.android.dailynews.databinding.ShareImageBinding

class ShareImageFallbackRunnable(
    val loadState: Ref.BooleanRef,
    val drawable: Drawable?,
    val binding: ShareImageBinding,
    val activity: ShareAppActivity,
    val onDone: Runnable
) : Runnable {
    override fun run() {
        loadState.element = true
        if (drawable != null) {
            binding.backgroundView.setImageDrawable(drawable)
        } else {
            binding.backgroundView.setImageResource(R.drawable.menu_icon_bg)
        }
        activity.mainHandler.post(onDone)
    }
}
