package app.share

import com.telrenia.android.localnews.ui.share.ShareAppActivity

/** Passes a loaded share image on, unless the share screen has closed meanwhile. */
class ShareImageCallback<T>(
    private val activity: ShareAppActivity,
    private val callback: (T?) -> Unit
) : (T?) -> Unit {

    override fun invoke(image: T?) {
        if (!activity.isDestroyed) {
            callback(image)
        }
    }
}
