/*
 * Builds a PopupWindow whose content is a vertical LinearLayout of one TextView per item, in list
 * order, and shows it below an anchor. Tapping a row dismisses the popup before calling the
 * listener with that item.
 */
package pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A drop-down list of menu items under an anchor; a tapped item goes to the listener and closes the
 * popup. With dismissOnOutside, a tap outside closes it too.
 */
class OptionsPopup(
    activity: Activity,
    items: List<PopupMenuItem>,
    private val listener: (PopupMenuItem) -> Unit,
    dismissOnOutside: Boolean,
) : PopupWindow(activity) {
    init {
        // 12dp of padding converted to pixels; on a density-2 screen this is 24px.
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        for (item in items) {
            list.addView(TextView(activity).apply {
                text = item.title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize.toFloat())
                setTextColor(Color.DKGRAY)
                // The icon goes to the left of the title; a null icon leaves none.
                setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    dismiss()
                    listener(item)
                }
            })
        }
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Focusable, so the popup takes key input and the back key dismisses it.
        isFocusable = true
        isOutsideTouchable = dismissOnOutside
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
