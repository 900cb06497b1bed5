/*
 * When its popup window is dismissed, sets ivSecondArrow in the report binding back to the
 * icon_line_arrow_lower_small image.
 */
package app.talmeren.popup

import android.widget.PopupWindow
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.SafetyReportBinding

class SecondArrowDismissListener(val binding : SafetyReportBinding) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        binding.ivSecondArrow.setImageResource(R.drawable.icon_line_arrow_lower_small)
    }
}
