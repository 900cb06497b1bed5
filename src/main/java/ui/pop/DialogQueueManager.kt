package ui.pop

import menu.MenuType

/** One row of a pop-up menu: its label, its icon and the entry it stands for. */
class DialogQueueManager(val label: String, val icon: Int, val menu: MenuType)
