/*
 * Wraps the history-today layout in a full-width, wrap-height PopupWindow that does not take focus
 * and ignores touches outside it.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.dailynews.databinding.HistoryTodayBinding
import app.news.util.setDebouncedClickListener

class HistoryTodayPopup(val activity: FragmentActivity) : PopupWindow(activity) {

    val viewBinding: HistoryTodayBinding = HistoryTodayBinding.inflate(LayoutInflater.from(activity))
    var onContentClick: (() -> Unit)? = null


    init {
        contentView = viewBinding.root
        isOutsideTouchable = false
        isFocusable = false
        // A fully transparent background, so only the layout's own views are visible.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewBinding.ivClose.setDebouncedClickListener {
            dismiss()
        }
        // A tap anywhere on the layout runs the optional onContentClick callback first and then
        // dismisses; the close icon only dismisses.
        viewBinding.root.setDebouncedClickListener {
            onContentClick?.invoke()
            dismiss()
        }
    }
}
