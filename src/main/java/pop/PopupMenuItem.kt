package pop

import android.graphics.drawable.Drawable

/** One row of an OptionsPopup: its title, an optional icon, its type and the text size in sp. */
class PopupMenuItem(val title: String, val icon: Drawable?, val type: PopupMenuType, val textSize: Int)
