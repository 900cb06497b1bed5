/*
 * For a clicked menu type, calls onItemSelected with the label of each matching entry in
 * menuItems, in list order. It does nothing when nothing matches or the activity is finishing.
 */
package ui.pop

import menu.MenuType as AppealHelper
import androidx.appcompat.app.AppCompatActivity

class NewsMenuFilter(
    private val activity: AppCompatActivity,
    private val menuItems: ArrayList<DialogQueueManager>,
    private val onItemSelected: (String) -> Unit
) : MenuPopup.MenuListener {

    override fun onMenuItemClick(menu: AppealHelper) {
        if (activity.isFinishing) return
        menuItems.filter { it.menu == menu }.forEach {
            onItemSelected(it.label)
        }
    }
}
