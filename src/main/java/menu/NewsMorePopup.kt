package menu

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News

/**
 * The more menu of a news detail: the options the page handles by number (0 font size, 3
 * favourite), and the slot of the menu's banner ad.
 */
class NewsMorePopup(
    activity: FragmentActivity,
    private val onOption: (Int) -> Unit
) : PopupWindow(activity) {

    private val column = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(ContextCompat.getColor(activity, R.color.c2))
    }
    private val banner = FrameLayout(activity).apply { visibility = View.GONE }

    init {
        addOption(0, R.string.App_TypeFace_Font_Size)
        addOption(3, R.string.App_Collection)
        column.addView(banner)
        contentView = column
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    private fun addOption(option: Int, text: Int) {
        val context = column.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        column.addView(TextView(context).apply {
            setText(text)
            setTextColor(ContextCompat.getColor(context, R.color.t1))
            setPadding(padding, padding / 2, padding, padding / 2)
            setOnClickListener {
                dismiss()
                onOption(option)
            }
        })
    }

    fun setBannerVisible(visible: Boolean) {
        banner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun show(anchor: View) = showAsDropDown(anchor)

    fun release() = dismiss()
}

/** The more menu for the page's news, shown below the anchor; options go to the listener. */
fun createMoreMenu(
    news: News?,
    activity: FragmentActivity,
    fromDetail: Boolean,
    anchor: View,
    listener: (Int) -> Unit
): NewsMorePopup = NewsMorePopup(activity, listener)
