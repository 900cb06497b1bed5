package ui.pop

import menu.MenuType

/** One row of a pop-up menu: its label, its icon, the entry it stands for and the gap (dp) after the icon. */
class DialogQueueManager(val label: String, val icon: Int, val menu: MenuType, val iconPadding: Int = 0)
