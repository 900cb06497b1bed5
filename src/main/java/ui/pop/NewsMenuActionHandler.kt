/*
 * Passes a menu click to onMenuClick only for the two notification menu types, ignores every other
 * type, and does nothing once the activity is finishing.
 */
package ui.pop

import menu.MenuType as AppealHelper
import androidx.fragment.app.FragmentActivity

class NewsMenuActionHandler(
    private val activity: FragmentActivity,
    private val onMenuClick: (AppealHelper) -> Unit
) : MenuPopup.MenuListener {
    override fun onMenuItemClick(menu: AppealHelper) {
        if (activity.isFinishing) return
        when (menu) {
            AppealHelper.MENU_NEWS_NOTIFICATION -> {
                onMenuClick(AppealHelper.MENU_NEWS_NOTIFICATION)
            }
            AppealHelper.MENU_NEWS_NOTIFICATION_CLEAN -> {
                onMenuClick(AppealHelper.MENU_NEWS_NOTIFICATION_CLEAN)
            }
            else -> {}
        }

    }
}
