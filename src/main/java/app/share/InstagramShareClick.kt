/*
 * Click callback receiving an image Uri: it closes the share sheet, then starts a share task
 * labelled Instagram that hands the image to ShareToInstagram.
 */
package app.share

import android.net.Uri
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity

class InstagramShareClick(
    private val activity: ShareAppActivity,
    private val news: News
) : (Uri) -> Unit {

    override fun invoke(uri: Uri) {
        ShareAppActivity.dismissShareSheet(activity)
        ShareAppActivity.launchShareTask(activity, "Instagram", ShareToInstagram(activity, news, uri))
    }
}
