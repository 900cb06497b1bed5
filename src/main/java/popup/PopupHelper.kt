/*
 * Shows a full-width dark bar at the bottom of the activity's window with one tappable text. A tap
 * dismisses the bar and then calls onReport.
 */
package popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.telrenia.android.dailynews.R

/** The bar at the bottom of the city list that offers to report a missing city. */
object PopupHelper {
    fun show(activity: Activity, anchor: View, onReport: () -> Unit): PopupWindow? {
        // Returns null and shows nothing when the activity is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return null
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val text = TextView(activity).apply {
            text = "${activity.getString(R.string.App_NoMatchCity3)} · ${activity.getString(R.string.App_Menu_Report)}"
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        val popup = PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setBackgroundDrawable(ColorDrawable(Color.DKGRAY))
        // Taps outside the bar dismiss it.
        popup.isOutsideTouchable = true
        text.setOnClickListener {
            popup.dismiss()
            onReport()
        }
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        // Returned so the caller can dismiss the bar itself.
        return popup
    }
}
