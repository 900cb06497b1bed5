/*
 * Sends a plain-text share of a news item's title and the given url straight to one chosen app. It
 * queries the activities that handle ACTION_SEND and picks the first one matched by
 * ShareHelper.isShareTarget, or else one with a fixed package name. It then starts that activity
 * explicitly, and if no match is found or the launch throws, the App_Share_install toast is shown.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import sharing.ShareHelper
import sharing.ShareItem

class ShareIntentInvoker(private val activity: ShareAppActivity, private val news: News) :
  Lambda<Unit>(1), Function1<String, Unit> {
  override fun invoke(url: String) {
    val context: Context = activity
    val title = news.title
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(
      Intent.EXTRA_TEXT,
      context.getString(R.string.App_Share_ShareText, context.getString(R.string.App_Name_Real), title) + "\n" + url
    )
    var ok = false
    try {
      val resolveInfos = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
      var found = false
      val target = resolveInfos.firstOrNull { ShareHelper.isShareTarget(it, ShareItem.ITEM_NEXT_DOOR) }
      if (target != null) {
        val activityInfo = target.activityInfo
        intent.setClassName(activityInfo.packageName, activityInfo.name)
        found = true
      }
      // Fall back to the Nextdoor app's package name
      if (!found) {
        val nextdoor = resolveInfos.firstOrNull { it.activityInfo.packageName == "com.nextdoor" }
        if (nextdoor != null) {
          val activityInfo = nextdoor.activityInfo
          intent.setClassName(activityInfo.packageName, activityInfo.name)
          found = true
        }
      }
      if (found) {
        context.startActivity(intent)
        ok = true
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    // ok stays false both when no target matched and when a Throwable was caught, so both paths
    // end in the same toast.
    if (!ok) {
      showToastRes(R.string.App_Share_install)
    }
  }
}
