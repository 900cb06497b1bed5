/*
 * Used as a function applied to an inflated listen-window view. It binds the generated view
 * binding to that view and sets the play icon once from the playing flag. It routes the three
 * debounced clicks through UpdateFloatViewJob's listener classes, and loads the cover with Glide,
 * forwarding the results to an UpdateFloatViewJob listener.
 */
package app.ui.common

import android.graphics.drawable.Drawable
import android.view.View
import app.news.util.setDebouncedClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.android.dailynews.databinding.ViewFloatTtsBinding

/**
 * Binds the listen window (view_float_tts): the news cover ([coverUrl]), the play button showing
 * pause while [playing] and running [onPlayPause], the close button running [onClose] before the
 * window closes, and a tap on the window running [onOpen].
 */
class FloatViewCallback(
    private val onPlayPause: () -> Unit,
    private val playing: Boolean,
    private val onClose: () -> Unit,
    private val coverUrl: String,
    private val onOpen: () -> Unit,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val binding = ViewFloatTtsBinding.bind(view)
        // playing is a fixed val, so the icon only changes when another instance binds the view
        // again.
        binding.ivPlay.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        binding.ivPlay.setDebouncedClickListener(UpdateFloatViewJob.PlainClickListener(onPlayPause))
        binding.ivClose.setDebouncedClickListener(UpdateFloatViewJob.FloatDismissListener(onClose))
        binding.root.setDebouncedClickListener(UpdateFloatViewJob.ClickCallbackListener(onOpen))
        val listener = UpdateFloatViewJob.ImageLoadListener()
        // The anonymous listener adapts Glide's callbacks, passing on only the drawable or the
        // exception. Its Boolean results are whatever the UpdateFloatViewJob listener returns, and
        // they decide whether Glide still sets ivCover itself.
        Glide.with(view).load(coverUrl).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) =
                listener.onResourceReady(resource)

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) =
                listener.onLoadFailed(e)
        }).into(binding.ivCover)
    }
}
