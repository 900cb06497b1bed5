package floatinstance

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import floatplatform.FloatPlatformProvider
import floatspec.FloatWindowSpec

/** One floating window: its [view], laid over the screen's content while shown. */
class FloatWindowInstance(private val view: View, private val spec: FloatWindowSpec? = null) {
    fun isShown(): Boolean = view.parent != null

    fun hide() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Lays the view over the content of [activity], in the spec's corner, offsets and margins. */
    fun show(activity: Activity) {
        if (isShown()) return
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.START or Gravity.BOTTOM
            val margin = spec?.margin
            leftMargin = ((margin?.left ?: 0f) + (spec?.offsetX ?: 0f)).toInt()
            bottomMargin = ((margin?.bottom ?: 0f) - (spec?.offsetY ?: 0f)).toInt()
        }
        FloatPlatformProvider().attach(activity, view, params)
        spec?.log?.d("shown on ${activity.javaClass.simpleName}")
    }

    /** Hands the view to [callback], which binds its image and buttons. */
    fun setCallback(callback: (View) -> Unit) = callback(view)
}
