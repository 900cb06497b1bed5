/*
 * Handles a view click according to its type code. Code 0 passes the view to a stored function.
 * Codes 1 to 4 handle the no-network retry for the feed, home, hot news and local screens, and any
 * other value calls the paper activity's onActionClick. For codes 1 to 4, the clicked view's
 * Boolean tag picks the branch: true hides the no-network view and reloads, while false sets
 * openedSettings and opens the wireless settings.
 */
package app.newslist

import android.content.Context
import android.content.Intent
import android.view.View
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.push.MorningNightPaperActivity
import feed.FeedFragment
import home.HomeFragment
import local.LocalFragment

class MultiClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val clickListener = target as (v: View) -> Unit
                clickListener.invoke(v)
            }

            1 -> {
                val fragment = target as FeedFragment
                // The tag tells whether the network is available again
                if (v.tag as Boolean) {
                    fragment.noNetworkView?.visibility = View.GONE
                    fragment.reload()
                } else {
                    fragment.openedSettings = true
                    openWirelessSettings(fragment.requireContext())
                }
            }

            2 -> {
                val fragment = target as HomeFragment
                if (v.tag as Boolean) {
                    fragment.noNetworkView?.visibility = View.GONE
                    fragment.reload()
                } else {
                    fragment.openedSettings = true
                    openWirelessSettings(fragment.requireContext())
                }
            }

            3 -> {
                val activity = target as HotNewsActivity
                if (v.tag as Boolean) {
                    activity.noNetworkView?.visibility = View.GONE
                    // Hot news reloads through its view model's loadData(true) instead of a reload
                    // method.
                    activity.viewModel.loadData(true)
                } else {
                    activity.openedSettings = true
                    openWirelessSettings(activity)
                }
            }

            4 -> {
                val fragment = target as LocalFragment
                if (v.tag as Boolean) {
                    fragment.noNetworkView?.visibility = View.GONE
                    fragment.reload()
                } else {
                    fragment.openedSettings = true
                    openWirelessSettings(fragment.requireContext())
                }
            }

            else -> {
                (target as MorningNightPaperActivity).onActionClick()
            }
        }
    }

    /**
     * Starts the system wireless settings screen only when some activity resolves the intent, so
     * nothing happens otherwise. FLAG_ACTIVITY_NEW_TASK is added because the context passed in may
     * be a fragment's context rather than an activity.
     */
    private fun openWirelessSettings(context: Context) {
        val intent = Intent("android.settings.WIRELESS_SETTINGS")
        if (intent.resolveActivity(context.packageManager) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
