/*
 * Shows a full-width popup with one inflated row for each string in the list, in list order.
 * Tapping a row dismisses the popup if it is showing, then passes that row's string to the
 * listener. Tapping the root view dismisses it without a selection. It is focusable and
 * outside-touchable, so a touch outside also dismisses it.
 */
package ui.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.telrenia.android.dailynews.R
import app.news.util.setDebouncedClickListener

class LanguagePopupWindow (private val activity: Activity, list: List<String>, listener: OnLanguageSelectedListener?) : PopupWindow(activity) {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_language_pop, null)
        view.setOnClickListener {
            dismiss()
        }
        // The !! throws if the layout lacks lly_body; an empty list leaves it with no rows.
        val llyBody = view.findViewById<LinearLayout>(R.id.lly_body)!!
        list.forEachIndexed { position, de ->
            val languageItemBean = de
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_language_pop, null)
            itemView.findViewById<TextView>(R.id.tv_name)!!.text = languageItemBean
            // Only the last row hides its divider; with three entries, the row at index 2 has
            // none.
            if (position == list.size - 1) {
                itemView.findViewById<View>(R.id.line)!!.visibility = View.GONE
            }
            itemView.setDebouncedClickListener {
                if (isShowing) {
                    dismiss()
                }
                // A null listener means the tap only dismisses the popup.
                listener?.onLanguageSelected(languageItemBean)
            }
            llyBody.addView(itemView)
        }
        contentView = view
        // A background drawable is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        width = ViewGroup.LayoutParams.MATCH_PARENT

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    companion object {
        private const val DEFAULT_INT = 0
    }

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(language: String)
    }
}
