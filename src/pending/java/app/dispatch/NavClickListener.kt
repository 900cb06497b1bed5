/*
 * Handles clicks by kind. Kind 0 delegates to a static call on c_2. Kind 1 is the
 * LocalNewsFragment retry-or-settings button. Any other kind opens the hot-news screen from a
 * FollowingNewsFragment.
 */
package app.dispatch

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import app.topnews.FollowingNewsFragment
import ui.home.news.LocalNewsFragment
import app.news.util.Analytics

class NavClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> androidx.media3.ui.c_2.a(target as androidx.media3.ui.c_2)
            1 -> {
                val fragment = target as LocalNewsFragment
                // The tag must be a non-null Boolean. True hides the hint view and reloads news
                // from page 0. False opens wireless settings.
                if (v.tag as Boolean) {
                    fragment.hintView?.visibility = View.GONE
                    fragment.loadNews(0)
                } else {
                    // Set before resolution is checked, so it stays true even if no settings
                    // activity exists.
                    fragment.pendingWifiSettings = true
                    val context = fragment.requireContext()
                    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    // Starting only when an activity resolves avoids ActivityNotFoundException.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            }
            else -> {
                val fragment = target as FollowingNewsFragment
                // Only clicks whose origin is the home top-news module are logged. Every origin
                // still launches the hot-news screen with from passed along.
                if (fragment.from == "home_top_news") {
                    Analytics.logEvent("TopNews_Module_ShowMore_Click")
                }
                HotNewsActivity.Launcher.startDefault(fragment.requireActivity(), fragment.from)
            }
        }
    }
}
