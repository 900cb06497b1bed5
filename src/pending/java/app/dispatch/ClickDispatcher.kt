/*
 * Handles a click by picking a branch from kind and casting target to that branch's type. Kind 1,
 * and any kind not matched above, falls through to the auto-start guide branch. Kinds 2 and 4
 * share one pattern: a true view tag hides the error view and retries, and a false tag opens the
 * wireless settings screen. The last branch logs an event, hands off this app's details settings
 * page and closes the guide.
 */
package app.dispatch

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.view.isVisible
import app.dialog.CommonDialog
import app.news.util.Analytics
import app.news.util.isDebounced
import app.newslist.NewsListFragment
import app.newssearch.FeedConstants
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.ui.settings.LocationActivity
import com.telrenia.android.localnews.ui.settings.guide.autostart.OppoAutoStartGuideActivity

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> WrapLayoutState.onToggleClick(target as WrapLayoutState, view)
            2 -> with(target as NewsListFragment) {
                // The tag must be a Boolean, because a missing tag or a tag of another type makes
                // this cast throw.
                when (view.tag as Boolean) {
                    true -> {
                        errorView?.isVisible = false
                        onNetworkAvailable()
                    }
                    false -> {
                        isBindingReady = true
                        Intent(Settings.ACTION_WIRELESS_SETTINGS).run {
                            requireContext().let {
                                // Launching only when some activity resolves the intent keeps a
                                // device without that screen from throwing
                                // ActivityNotFoundException.
                                if (this.resolveActivity(it.packageManager) != null) {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    it.startActivity(this)
                                }
                            }
                        }
                    }
                }
            }
            3 -> (target as CommonDialog).run {
                // The close listener runs before dismissal, while the dialog is still shown. With
                // no listener, the dialog is only dismissed.
                closeListener?.onClick(view)
                dismissDialog()
            }
            4 -> with(target as FeedConstants) {
                when (view.tag as Boolean) {
                    true -> {
                        errorView?.isVisible = false
                        // Reassigning the current key publishes it again, so observers of
                        // keyLiveData rerun the search.
                        searchViewModel().keyLiveData.value = searchKey
                    }
                    false -> {
                        isBindingReady = true
                        Intent(Settings.ACTION_WIRELESS_SETTINGS).run {
                            requireContext().let {
                                if (this.resolveActivity(it.packageManager) != null) {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    it.startActivity(this)
                                }
                            }
                        }
                    }
                }
            }
            5 -> (target as LocationActivity).run {
                finish()
            }
            else -> with(target as OppoAutoStartGuideActivity) {
                // Taps inside the debounce window return here, so they are neither tracked nor
                // launched.
                if (isDebounced()) return
                Analytics.track("AutoStart_Permission_Gotit_Click",
                    "location", from,
                    "Brand", brand,
                    "SysVersion", Build.VERSION.RELEASE)
                try {
                    AppLifecycleCallbacks.skipPushTask = true
                    launcher?.a(Intent().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", packageName, null) //被跳转应用的包名
                    })
                } catch (e: Exception) {
                    AppLifecycleCallbacks.skipPushTask = true
                    launcher?.a(Intent(Settings.ACTION_SETTINGS))
                }
                // This line is reached on both paths, and also when launcher is null, so the guide
                // always closes.
                finish()
            }
        }
    }
}
