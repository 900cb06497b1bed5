/*
 * Handles item clicks from a MenuPopup shown on UserHomePageActivity. A click is ignored once the
 * activity is finishing or destroyed; otherwise an analytics event is logged for the chosen item
 * before the work is handed to NewsFilter.toggleBlock for MENU_BLOCK_USER or to
 * ReportDialogFragment for MENU_REPORT_USER. The report callbacks start their work in coroutines
 * on the activity's lifecycleScope, so that work is cancelled when the activity is destroyed.
 */
package com.telrenia.android.localnews.ui.user

import androidx.lifecycle.lifecycleScope
import app.dialog.ReportDialogFragment
import app.news.util.Analytics
import app.news.util.NewsFilter
import kotlinx.coroutines.launch
import menu.MenuType as AppealHelper
import ui.pop.MenuPopup
import app.news.util.UserNameReporter
import userhome.reportHeader

class MenuClickListener(private val activity: UserHomePageActivity) : MenuPopup.MenuListener {

    override fun onMenuItemClick(menu: AppealHelper) {
        // The branches below need the activity's fragment manager and scope, so a click that
        // arrives after finish() does nothing.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        when (menu) {
            AppealHelper.MENU_BLOCK_USER -> {
                // The event is chosen from the block state read before toggleBlock runs, so
                // tapping on an already-blocked user logs the UnBlock event.
                if (NewsFilter.isBlocked(activity.userId)) {
                    Analytics.tracker.logEvent("UserProfile_More_UnBlock_Click")
                } else {
                    Analytics.tracker.logEvent("UserProfile_More_Block_Click")
                }
                NewsFilter.toggleBlock(
                    activity.supportFragmentManager,
                    activity.lifecycleScope,
                    activity.userId,
                    "UserProfile"
                )
            }
            AppealHelper.MENU_REPORT_USER -> {
                Analytics.tracker.logEvent("UserProfile_More_Report_Click")
                // Each report callback logs two events, an item-specific one and a generic one
                // tagged From=UserProfile, and only then starts its report.
                ReportDialogFragment.Companion.show(
                    activity.supportFragmentManager,
                    onReportAvatar = {
                        Analytics.tracker.logEvent("UserProfile_More_ReportAva_Click")
                        Analytics.tracker.logEventWithParam("ReportAva_Click", "From", "UserProfile")
                        activity.lifecycleScope.launch {
                            reportHeader(activity)
                        }
                    },
                    onReportName = {
                        Analytics.tracker.logEvent("UserProfile_More_ReportName_Click")
                        Analytics.tracker.logEventWithParam("ReportName_Click", "From", "UserProfile")
                        activity.lifecycleScope.launch {
                            UserNameReporter(activity.supportFragmentManager, activity.userId).report()
                        }
                    }
                )
            }
            else -> {
            }
        }
    }
}
