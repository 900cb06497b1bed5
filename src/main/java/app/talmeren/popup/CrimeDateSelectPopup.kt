/*
 * Shows a popup menu of three time ranges. Each option logs an analytics click, passes its code to
 * onDaySelected and then dismisses the popup. onDaySelected has to be assigned before the user
 * taps; otherwise the choice is only logged and the popup still closes.
 */
package app.talmeren.popup

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.DateSelectBinding

/**
 * Day choice menu. onDaySelected receives 1 for yesterday, 2 for 7 days and 3 for 30 days,
 * matching TalmeRenLookup.dayOptions.
 */
class CrimeDateSelectPopup(val activity: FragmentActivity) : PopupWindow(activity) {

    // 日期选择回调
    var onDaySelected: ((Int) -> Unit)? = null

    init {
        val binding = DateSelectBinding.inflate(LayoutInflater.from(activity))
        contentView = binding.root
        // 设置不可触摸外部

        isOutsideTouchable = false
        // 不获取焦点
        isFocusable = false
        // 设置弹窗背景透明
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))

        // 获取屏幕尺寸
        val size = Point()
        // Display metrics normally give the real screen size. If reading them throws, a 1080x1920
        // screen is assumed so that a width is still set.
        try {
            val metrics: DisplayMetrics = activity.resources.displayMetrics
            size.x = metrics.widthPixels
            size.y = metrics.heightPixels
        } catch (e: Exception) {
            size.x = 1080
            size.y = 1920
        }

        // Integer division runs first, so a 1080 px wide screen gives 1080 / 3 = 360, then 360 * 2
        // = 720 px. When the width is not divisible by 3, the remainder is dropped before
        // doubling.
        width = size.x / 3 * 2 // 宽度为屏幕宽度的三分之二

        binding.tvTypeYtd.setDebouncedClickListener {

            Analytics.logEventWithParam("TalmeRen_Time_Click", "Time", "Yesterday")

            // The safe call means that with no listener assigned, the tap is only logged and the
            // popup still closes.
            onDaySelected?.invoke(1)
            dismiss() // 选择后关闭弹窗
        }

        binding.tvType7Day.setDebouncedClickListener {

            Analytics.logEventWithParam("TalmeRen_Time_Click", "Time", "7days")

            onDaySelected?.invoke(2)
            dismiss() // 选择后关闭弹窗
        }

        binding.tvType30Day.setDebouncedClickListener {

            Analytics.logEventWithParam("TalmeRen_Time_Click", "Time", "30days")

            onDaySelected?.invoke(3)
            dismiss() // 选择后关闭弹窗
        }
    }
}
