package app.callback

import android.graphics.drawable.Drawable
import android.util.Pair
import com.bumptech.glide.Glide as ImageLoader
import app.share.ImageLoadListener
import app.share.ShareImageCallback
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaSource

/**
 * The parameter names only fit kind 1. Kind 0 uses the same slots for a forwarder, a period pair,
 * LoadEventInfo and MediaLoadData.
 */
class LoadRunnable(val drawable: Any?, val onLoadFinish: Any?, val activity: Any?, val news: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val forwarder = drawable as SourceList.EventForwarder
                val pair = onLoadFinish as Pair<*, *>
                val info = activity as LoadEventInfo
                val data = news as MediaLoadData
                forwarder.outer.eventListener.onLoadEvent(pair.first as Int, pair.second as MediaSource.MediaPeriodId, info, data)
            }
            else -> {
                val image = drawable as Drawable?
                val callback = onLoadFinish as Function1<Any?, *>
                val shareActivity = activity as ShareAppActivity
                val item = news as News
                // A ready drawable goes straight to the callback. Otherwise the image is requested
                // at 500×500 pixels, and the callback runs when loading completes.
                if (image != null) {
                    callback.invoke(image)
                } else {
                    // Nothing cached yet: load the news image and hand it to the callback when ready.
                    ImageLoader.with(shareActivity).asDrawable().load(item.imgUrl)
                        .listener(ImageLoadListener(ShareImageCallback(shareActivity, callback))).submit(500, 500)
                }
            }
        }
    }
}
