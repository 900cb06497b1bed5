/*
 * Handles clicks by kind. Kind 0 toggles a WrapLayoutState and kind 1 cancels a CommonDialog. Kind
 * 2 clears and refreshes the TodayFragment. Any other kind is the auto-start guide's confirm
 * button, which logs an event, tries to open a vendor startup-manager screen and then closes the
 * guide.
 */
package app.dispatch

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import com.telrenia.android.localnews.ui.settings.guide.autostart.HWAutoStartGuideActivity
import app.dialog.CommonDialog
import ui.home.news.TodayFragment
import app.news.util.Analytics
import app.news.util.isDebounced

class GuideClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> WrapLayoutState.toggle(target as WrapLayoutState, view)
            1 -> {
                val dialog = target as CommonDialog
                // The caller's cancel callback runs before the dialog is dismissed. A null
                // callback means the dialog is simply dismissed.
                dialog.onCancelClick?.onClick(view)
                dialog.dismissDialog()
            }
            2 -> {
                val fragment = target as TodayFragment
                fragment.emptyView?.visibility = View.GONE
                fragment.clearAndRefresh()
            }
            else -> {
                val activity = target as HWAutoStartGuideActivity
                // When isDebounced() returns true the whole click is ignored, including logging
                // and finish().
                if (!isDebounced()) {
                    Analytics.logEventWithParams(
                        "AutoStart_Permission_Gotit_Click",
                        "location",
                        activity.from,
                        "Brand",
                        activity.brand,
                        "SysVersion",
                        Build.VERSION.RELEASE
                    )
                    try {
                        // The intent names an explicit vendor component. If launching it throws,
                        // the catch launches the general settings screen instead. A null launcher
                        // skips both launches.
                        activity.launcher?.a(
                            Intent().apply {
                                component = ComponentName(
                                    "com.huawei.systemmanager",
                                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                                )
                            }
                        )
                    } catch (_: Exception) {
                        activity.launcher?.a(Intent(Settings.ACTION_SETTINGS))
                    }
                    // Reached after either launch path, so the guide closes even when launcher is
                    // null.
                    activity.finish()
                }
            }
        }
    }
}
