package sharing

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.telrenia.android.dailynews.R

object ShareHelper {

    /**
     * Sends the news's share line and link, with the picture when one is given, to the app of the
     * target, or to the system's chooser without one. False when the target's app is not
     * installed or the start fails; nothing is started then.
     */
    fun shareNews(context: Context, title: String?, url: String, imageUri: Uri?, target: ShareItem? = null): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = if (imageUri == null) "text/plain" else "image/*"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.App_Share_ShareText, context.getString(R.string.App_Name_Real), title) + "\n" + url
        )
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return try {
            if (target == null) {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.App_Share)))
            } else {
                val info = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    .firstOrNull { isShareTarget(it, target) } ?: return false
                context.startActivity(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name))
            }
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /** Whether the activity belongs to the target's app. */
    fun isShareTarget(info: ResolveInfo, item: ShareItem): Boolean =
        item.packageName != null && info.activityInfo.packageName == item.packageName
}
