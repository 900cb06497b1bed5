/*
 * Shared click listener whose kind picks both the behavior and the owner type it requires. Kind 0
 * clears every saved offline article and hides the delete button on an OfflineNewsActivity. Any
 * other kind logs a click, opens this app's system details settings and closes the
 * LocationPermissionGuideActivity.
 */
package app.ui.offlinenews

import android.content.Intent
import android.net.Uri
import android.view.View
import app.news.util.Analytics
import app.news.util.isDebounced
import app.newslist.BaseBindingActivity
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity
import com.telrenia.android.localnews.ui.settings.guide.location.LocationPermissionGuideActivity

class OfflineClickListener(
    private val owner: BaseBindingActivity<*>,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The unchecked cast throws ClassCastException if kind 0 is paired with any other
                // owner; the cast below has the same rule.
                val activity = owner as OfflineNewsActivity
                activity.viewModel.deleteAllNews()
                activity.binding.btnDel.visibility = View.GONE
            }
            else -> {
                val activity = owner as LocationPermissionGuideActivity
                // The debounce check follows the cast but precedes logging, so a quick second
                // click neither logs nor opens settings again.
                if (isDebounced()) {
                    return
                }
                Analytics.tracker.logEvent(
                    "Local_PositionChange_Guid_Iknow_Click",
                    "From",
                    activity.fromSource
                )
                val intent = Intent()
                AppLifecycleCallbacks.skipPushTask = true
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory("android.intent.category.DEFAULT")
                // The package: URI aims the details screen at this app.
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
                // Finishing after startActivity keeps the guide off the back stack when the user
                // returns from settings.
                activity.finish()
            }
        }
    }
}
