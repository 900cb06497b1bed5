/*
 * Routes a click to one of three actions chosen by the integer kind, casting target to the type
 * that action needs, so a target that does not match its kind throws ClassCastException. Kind 0 is
 * the retry listener of a video list's network error view. Kind 1 logs an event and opens city
 * search from the location screen. Any other kind logs the autostart guide click and closes that
 * activity.
 */
package app.newslist

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import app.news.util.Analytics
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import com.telrenia.android.localnews.ui.settings.LocationActivity
import com.telrenia.android.localnews.ui.settings.guide.autostart.OtherAutoStartGuideActivity

class ActionClickListener2(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as BaseVideoListFragment
                // The view's tag must be a Boolean, or the cast throws; true means hide the error
                // view and reload at once.
                if (v.tag as Boolean) {
                    fragment.networkErrorView?.visibility = View.GONE
                    fragment.reload()
                } else {
                    // Arms the fragment's NetworkChangeEvent observer, so the next event reporting
                    // an available network triggers one reload after the user returns from
                    // settings.
                    fragment.isBindingReady = true
                    val context: Context = fragment.requireContext()
                    Intent(Settings.ACTION_WIRELESS_SETTINGS).apply {
                        // Settings are opened only when some activity resolves the intent;
                        // otherwise the click does nothing beyond arming the flag.
                        if (resolveActivity(context.packageManager) != null) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(this)
                        }
                    }
                }
            }
            1 -> {
                val activity = target as LocationActivity
                // The show event is logged only when the source maps to a non-null name, but the
                // search screen is launched in every case.
                CitySearchActivity.getSourceName(activity.fromSource)?.let { from ->
                    Analytics.tracker.logEvent("Search_MoreCity_Show", "From", from)
                }
                activity.cityLauncher.launch(CitySearchActivity.newIntent(activity, activity.fromSource))
            }
            else -> {
                val activity = target as OtherAutoStartGuideActivity
                Analytics.tracker.logEventParams("AutoStart_Permission_Guide_Float_Click", "location", activity.from, "Brand", activity.brand, "SysVersion", Build.VERSION.RELEASE)
                activity.finish()
                // Passing 0 for both animations after finish closes the guide without a
                // transition.
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(0, 0)
            }
        }
    }
}
