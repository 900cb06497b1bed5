/*
 * Builds a vertical list of text rows, one per item, inside a wrap-content popup shown as a
 * drop-down under an anchor view. A tap on a row closes the popup and reports that row's index, so
 * the caller maps the index back to its own item list.
 */
package menu

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R

/**
 * A drop-down list of [items] under an anchor. A tapped row closes the menu and goes to [onClick]
 * by its position; with [dismissOnOutside], a tap outside closes it too.
 */
class NewsPopupMenu(
    activity: Activity,
    items: List<MenuItem>,
    private val onClick: (Int) -> Unit,
    dismissOnOutside: Boolean,
) : PopupWindow(activity) {
    init {
        // 12 dp converted to pixels for this screen. The value serves as padding on all four sides
        // of each row and as the gap between the icon and the text.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, activity.resources.displayMetrics).toInt()
        val list = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(activity, R.color.c2))
        }
        items.forEachIndexed { position, item ->
            list.addView(TextView(activity).apply {
                text = item.title
                gravity = Gravity.CENTER_VERTICAL
                // Rows are drawn 6 sp larger than the item's size. An item size of 10, for
                // example, gives 16 sp.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize.toFloat() + 6)
                setTextColor(ContextCompat.getColor(activity, R.color.t1))
                setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
                compoundDrawablePadding = padding
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    // The popup is dismissed first, so it is already gone by the time onClick
                    // runs, whatever the callback then does.
                    dismiss()
                    onClick(position)
                }
            })
        }
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent background, so only the list's own color shows.
        setBackgroundDrawable(ColorDrawable(0))
        isFocusable = true
        isOutsideTouchable = dismissOnOutside
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
