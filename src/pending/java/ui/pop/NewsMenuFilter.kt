package ui.pop

import androidx.appcompat.app.AppCompatActivity

class NewsMenuFilter(
    private val activity: AppCompatActivity,
    private val menuItems: ArrayList<DialogQueueManager>,
    private val onItemSelected: (String) -> Unit
) : UserReactionAndPostFragment.MenuListener {

    /**
     * Every entry whose menu matches is reported, duplicates included. Nothing is reported while
     * the activity is finishing.
     */
    override fun onMenuSelected(menu: AppealHelper) {
        if (activity.isFinishing) return
        menuItems.filter { it.menu == menu }.forEach {
            onItemSelected(it.label)
        }
    }
}
