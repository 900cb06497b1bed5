/*
 * Sends an image Uri to the Facebook story composer through its add-to-story intent, tagged with
 * this app's Facebook app id. If no activity resolves the intent it shows the install toast; the
 * share sheet is dismissed either way.
 */
package app.share

import android.content.Intent
import android.net.Uri
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import java.io.File

class ShareToFacebookStory(
    private val activity: ShareAppActivity
) : (File, Uri) -> Unit {

    override fun invoke(file: File, uri: Uri) {
        val ID = activity.getString(R.string.facebook_app_id)
        val intent = Intent("com.facebook.stories.ADD_TO_STORY")
        intent.setDataAndType(uri, "image/jpeg")
        // Assigning flags replaces any others, leaving only read permission on the Uri for the
        // receiving app.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", ID)

        val deal = if (activity.packageManager.resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, 0)
            true
        } else {
            false
        }

        if (!deal) {
            showToastRes(R.string.App_Share_install)
        }
        ShareAppActivity.dismissShareSheet(activity)
    }
}
