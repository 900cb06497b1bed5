package floatplatform

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Puts a floating view on a page: over the page's content, and takes it off again. */
class FloatPlatformProvider {
    fun attach(activity: Activity, view: View, params: FrameLayout.LayoutParams) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (view.parent === content) return
        (view.parent as? ViewGroup)?.removeView(view)
        content.addView(view, params)
    }

    fun detach(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
