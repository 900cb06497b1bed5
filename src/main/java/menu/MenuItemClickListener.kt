package menu

import android.app.Activity

/** Hands the title of the tapped row of [items] to [onSelect], unless the screen is closing. */
class MenuItemClickListener(
    private val activity: Activity,
    private val items: List<MenuItem>,
    private val onSelect: (String) -> Unit,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        if (!activity.isFinishing && position in items.indices) onSelect(items[position].title)
    }
}
