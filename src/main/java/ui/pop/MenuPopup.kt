/*
 * The init block builds the whole menu: it inflates the container and adds one inflated row per
 * DialogQueueManager, labelled, with an icon when showIcons is set. Every row gets one shared
 * click handler. The banner slot goes after the rows, and then the window itself is set up to wrap
 * its content. show anchors the popup below a view, setBannerVisible toggles the slot and release
 * only dismisses.
 */
package ui.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.telrenia.android.dailynews.R
import menu.MenuType

/**
 * A drop-down list of menu rows; a tap closes it and hands the row's entry to the listener. Below
 * the rows, a slot for the menu's banner ad.
 */
class MenuPopup(activity: Activity, menus: List<DialogQueueManager>, listener: MenuListener?, showIcons: Boolean) :
    PopupWindow(activity) {

    interface MenuListener {
        fun onMenuItemClick(menu: MenuType)
    }

    private val banner = FrameLayout(activity).apply { visibility = View.GONE }

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_language_pop, null)
        val body = view.findViewById<LinearLayout>(R.id.lly_body)!!
        menus.forEachIndexed { position, item ->
            val row = LayoutInflater.from(activity).inflate(R.layout.item_language_pop, null)
            val name = row.findViewById<TextView>(R.id.tv_name)!!
            name.text = item.label
            if (showIcons) name.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
            // iconPadding is in dp, so it is scaled by the screen density: 8 at density 2.0 gives
            // 16 px, and toInt truncates any fraction.
            name.compoundDrawablePadding = (item.iconPadding * activity.resources.displayMetrics.density).toInt()
            // Only the last row hides its divider line, so a one-row menu shows none.
            if (position == menus.size - 1) row.findViewById<View>(R.id.line)!!.visibility = View.GONE
            // The row and its label both take the tap.
            val click = View.OnClickListener {
                // The popup closes before the entry is handed to the listener, so the listener
                // runs with the menu already dismissed.
                dismiss()
                listener?.onMenuItemClick(item.menu)
            }
            row.setOnClickListener(click)
            name.setOnClickListener(click)
            body.addView(row)
        }
        (view as ViewGroup).addView(banner)
        contentView = view
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable, with the background set above, lets a tap outside the
        // menu or the back key close it.
        isFocusable = true
        isOutsideTouchable = true
    }

    fun show(anchor: View) = showAsDropDown(anchor)

    fun setBannerVisible(visible: Boolean) {
        banner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun release() = dismiss()
}
