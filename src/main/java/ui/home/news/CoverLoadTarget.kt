package ui.home.news

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrenia.android.dailynews.databinding.ListenNewsBinding

/** Shows the listened news' cover in the dialog once it is loaded; while it loads the placeholder stays. */
class CoverLoadTarget(
    private val dialog: ListenNewsDialog,
    private val binding: ListenNewsBinding,
    private val url: String?,
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (dialog.binding === binding) binding.ivNewsPhoto.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
