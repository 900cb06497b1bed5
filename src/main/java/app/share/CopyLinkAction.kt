/*
 * Copies a share URL to the system clipboard as plain text, then shows the App_Share_Copied toast;
 * it is a callback that receives the resolved URL.
 */
package app.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.share.ShareAppActivity

class CopyLinkAction(
    private val activity: ShareAppActivity
) : (String) -> Unit {

    override fun invoke(shareUrl: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", shareUrl)
        // Replaces whatever was on the clipboard before.
        clipboard.setPrimaryClip(clip)
        showToastRes(R.string.App_Share_Copied)
    }
}
