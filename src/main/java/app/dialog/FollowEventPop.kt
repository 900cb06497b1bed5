/*
 * Shows a popup near the bottom of the screen whose content area, when clicked, runs the caller's
 * callback and then dismisses the popup. The constructor builds the view, styling and size. It
 * also registers a dismiss with launchWhenPaused on the activity lifecycle. showPop displays the
 * popup only while the activity is neither finishing nor destroyed. It then schedules a dismiss
 * after 5000 ms. The popup is focusable but ignores outside touches, so it closes through these
 * paths rather than a tap outside.
 */
package app.dialog

import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.news.util.dipToPx
import app.news.util.launchWhenPaused
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.PopFollowEventBinding

class FollowEventPop(
    private val activity: FragmentActivity,
    private val onFollowClick: () -> Unit,
) : PopupWindow(activity) {

    init {
        val binding = PopFollowEventBinding.bind(
            LayoutInflater.from(activity).inflate(R.layout.pop_follow_event, null)
        )
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = false
        setBackgroundDrawable(
            ContextCompat.getDrawable(activity, R.drawable.bg_radius12_c1)
        )
        elevation = 10.dipToPx().toFloat()
        val screenSize = Point()
        try {
            val displayMetrics: DisplayMetrics = activity.resources.displayMetrics
            screenSize.x = displayMetrics.widthPixels
            screenSize.y = displayMetrics.heightPixels
        } catch (e: Exception) {
            // Fall back to a common screen size if the metrics are unavailable
            screenSize.x = 1080
            screenSize.y = 1920
        }
        // The popup spans the screen width minus 12 dp. For example, on a 1080-pixel-wide screen
        // where 12.dipToPx() yields 36, the width is 1044 pixels.
        width = screenSize.x - 12.dipToPx().toInt()
        height = WindowManager.LayoutParams.WRAP_CONTENT
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            dismiss()
        }
        // The callback runs before dismiss, so it executes even though the popup closes right
        // after.
        binding.clContent.setDebouncedClickListener {
            onFollowClick()
            dismiss()
        }
    }

    fun showPop(anchor: View) {
        runCatching {
            // This check keeps showAtLocation from being called for an activity that is finishing
            // or destroyed. With BOTTOM gravity, the 80 dp y offset lifts the popup above the
            // bottom edge.
            if (!activity.isFinishing && !activity.isDestroyed) {
                showAtLocation(anchor, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 80.dipToPx().toInt())
            }
            // Dismiss automatically after five seconds
            activity.lifecycleScope.launch {
                delay(5000)
                dismiss()
            }
        }.onFailure {
            it.printStackTrace()
        }
    }
}
