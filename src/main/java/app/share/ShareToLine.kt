/*
 * Sends the news title and share URL as plain text straight to a fixed LINE share activity,
 * showing the install toast when the launch fails.
 */
package app.share

import android.content.Intent
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity

class ShareToLine(
    private val activity: ShareAppActivity,
    private val news: News
) : (String) -> Unit {

    override fun invoke(shareUrl: String) {
        var deal = false
        try {
            val string = news.title
            val intent = Intent(Intent.ACTION_SEND)
            // An explicit component is targeted, so no chooser appears; if that activity is
            // missing, startActivity throws and the catch leaves deal false.
            intent.setClassName(
                "jp.naver.line.android",
                "com.linecorp.line.share.common.view.FullPickerLaunchActivity"
            )
            intent.type = "text/plain"
            intent.putExtra(
                Intent.EXTRA_TEXT,
                activity.getString(
                    R.string.App_Share_ShareText,
                    activity.getString(R.string.App_Name_Real),
                    string
                ) + "\n" + shareUrl
            )
            activity.startActivity(intent)
            deal = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // deal is false here after any Throwable from building or launching the intent.
        if (!deal) {
            showToastRes(R.string.App_Share_install)
        }
    }
}
