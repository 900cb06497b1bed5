/*
 * Turns a numeric menu option into an action on the news detail activity. Option 0 opens a
 * font-size dialog, 3 passes the news IDs and current collected state to the view model, and 2 and
 * 5 forward fixed codes to handleMenuOption. The handler keeps no state of its own, and the dialog
 * is cached on the activity.
 */
package com.telrenia.android.localnews.ui.news.detail

import app.news.util.Analytics
import app.dialog.TypeFaceFontDialog

/**
 * Menu selection handler for the news detail screen.
 */
class MenuActionHandler(
    private val activity: NewsDetailActivity,
) : (Int) -> Unit {

    override fun invoke(option: Int) {
        // Options 1, 4 and any other value match no branch and do nothing.
        when (option) {
            // Change font size
            0 -> {
                Analytics.logEvent("Sum_NewsDetail_Menu_ChangeSize_Click", "From", "UnlockScreen")
                // The dialog is created once and stored on the activity, so later taps reuse it.
                if (activity.changeSizeDialog == null) {
                    activity.changeSizeDialog = TypeFaceFontDialog()
                }
                activity.changeSizeDialog?.showInternal(activity.supportFragmentManager)
            }

            // Collect/Uncollect
            3 -> {
                Analytics.logEvent("Sum_NewsDetail_Menu_Collection_Click", "From", "UnlockScreen")
                // If news is null, all three IDs are passed as null.
                activity.viewModel.favorNews(
                    activity.news?.newsId,
                    activity.news?.mediaId,
                    activity.news?.objType,
                    activity.isCollected
                )
            }

            2 -> activity.handleMenuOption(63)

            5 -> activity.handleMenuOption(64)
        }
    }

}
