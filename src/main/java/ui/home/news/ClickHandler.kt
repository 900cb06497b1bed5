/*
 * Routes a click to one of three actions picked by kind, casting target to the type that action
 * needs. Kind 0 works on a ForyouFragment, kind 1 on a SearchActivity, and any other kind on a
 * PopupWindow. The casts are unchecked, so kind and target must match or the click throws
 * ClassCastException.
 */
package ui.home.news

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.PopupWindow
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import app.news.util.isDebounced
import app.news.util.Analytics
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // the view's tag tells whether to reload or to open the wireless settings
                val has = v.tag as Boolean
                val f = target as ForyouFragment
                // True hides the empty view and reloads the feed. False sets isBindingReady before
                // leaving for the wireless settings screen.
                if (has) {
                    f.emptyView?.visibility = View.GONE
                    f.refreshFeed()
                } else {
                    f.isBindingReady = true
                    val context = f.requireContext()
                    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    // resolveActivity returns null when nothing handles the intent. In that case
                    // no settings screen is started and no ActivityNotFoundException is thrown.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            }
            1 -> {
                // delete the search history
                val activity = target as SearchActivity
                if (!isDebounced()) {
                    val viewModel = activity.viewModel
                    // clearHistory runs in viewModelScope, so onClick returns before it finishes
                    // and the event below is logged regardless of its outcome.
                    viewModel.viewModelScope.launch {
                        viewModel.clearHistory()
                    }
                    if (activity.from == 1) {
                        Analytics.logEvent("Home_Search_Delete_Click")
                    }
                }
            }
            else -> {
                // dismiss the popup
                (target as PopupWindow).dismiss()
            }
        }
    }
}
