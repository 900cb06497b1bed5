package menu

import androidx.annotation.DrawableRes

/** One row of a NewsPopupMenu: its title, its icon, what it stands for and the title's size in sp. */
class MenuItem(val title: String, @DrawableRes val icon: Int, val type: MenuType, val textSize: Int = 8)
