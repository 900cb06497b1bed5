/*
 * Routes each click to one of three handlers chosen by the kind value fixed at construction.
 * Target is cast to the type that branch expects, so a mismatched kind and target pair throws
 * ClassCastException when the click happens.
 */
package app.dispatch

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.facebook.internal.r0_2
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import ui.home.local.NorLocalFragment

class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> androidx.media3.ui.c_2.a(target as androidx.media3.ui.c_2)
            1 -> (target as r0_2).cancel()
            2 -> {
                val fragment = target as NorLocalFragment
                // The view's tag must be a non-null Boolean. True hides the empty view and reloads
                // from page 0. False sends the user to wireless settings.
                val noNetwork = v.tag as Boolean
                if (noNetwork) {
                    fragment.emptyView?.visibility = View.GONE
                    fragment.loadData(0)
                } else {
                    // The flag is set before the intent is checked, so it stays true even when no
                    // activity can handle the settings intent.
                    fragment.pendingWifiSettings = true
                    val context = fragment.requireContext()
                    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    // Launching only when a handler resolves avoids ActivityNotFoundException on
                    // devices without this settings screen.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            }
            else -> SearchActivity.callSuperOnBackPressed(target as SearchActivity)
        }
    }
}
