/*
 * Builds an ACTION_SEND with text, the share URL and an image stream, then looks among the
 * matching activities for an Instagram package. If one is found, it launches a chooser pinned to
 * that package. If none is found or any step throws, it shows the install toast instead.
 */
package app.share

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity

class ShareToInstagram(
    private val activity: ShareAppActivity,
    private val news: News,
    private val imageUri: Uri
) : (String) -> Unit {

    override fun invoke(shareUrl: String) {
        var deal = false
        try {
            val string = news.title
            val intentForIG = Intent(Intent.ACTION_SEND)
            intentForIG.type = "image/*"
            // The text is the formatted share line for the real app name and the news title, with
            // the URL appended on a new line.
            intentForIG.putExtra(
                Intent.EXTRA_TEXT,
                activity.getString(
                    R.string.App_Share_ShareText,
                    activity.getString(R.string.App_Name_Real),
                    string
                ) + "\n" + shareUrl
            )
            intentForIG.putExtra(Intent.EXTRA_STREAM, imageUri)

            // Pick the Instagram target among the apps that accept this share
            val pm = activity.packageManager
            val resolveInfoList = pm.queryIntentActivities(intentForIG, 0)
            var resolveInfoForInstagram: ResolveInfo? = null
            for (resolveInfo in resolveInfoList) {
                // Substring match on the package name; the first hit in query order wins.
                if (resolveInfo.activityInfo.packageName.contains("com.instagram.android")) {
                    resolveInfoForInstagram = resolveInfo
                    break
                }
            }
            resolveInfoForInstagram?.let {
                intentForIG.setPackage(it.activityInfo.packageName)
                activity.startActivity(
                    Intent.createChooser(
                        intentForIG,
                        activity.getString(
                            R.string.App_Share,
                            activity.getString(R.string.App_Name)
                        )
                    )
                )
                // Reached only after startActivity returns, so deal stays false when no Instagram
                // target exists or the launch throws.
                deal = true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if (!deal) {
            showToastRes(R.string.App_Share_install)
        }
    }
}
