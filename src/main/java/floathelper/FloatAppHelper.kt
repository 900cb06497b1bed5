package floathelper

import android.app.Activity
import android.view.View
import floatborder.FloatBorderMargin
import floatlog.FloatLog

/** What a floating view does over its life: [host] is the page it first shows on. */
interface FloatViewLifecycle {
    val host: Activity?
    fun onCreated(view: View)
}

/** The fade a floating view may enter with. */
class FloatAnimation {
    fun enter(view: View) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(200).start()
    }
}

/**
 * The settings of an app-wide floating view under [tag]: the pages it shows on ([showActivities],
 * or every page but [hideActivities] when [showOnAll]), its layout, where it sits and how it acts.
 * Gravity 4 is the right edge, offsets count from there.
 */
class FloatAppHelper(
    val tag: String,
    val hideActivities: List<Class<*>>,
    val showActivities: List<Class<*>>,
    val showOnAll: Boolean,
    val lifecycle: FloatViewLifecycle?,
) {
    var enableFx = false
    var layoutId = 0
    var gravity = 0
    var offsetX = 0f
    var offsetY = 0f
    var edgeOffset = 0f
    var enableEdgeAdsorption = false
    var enableEdgeRebound = false
    var borderMargin = FloatBorderMargin()
    var enableTouch = true
    var enableAnimation = false
    var enableSaveDirection = false
    var clickListener: View.OnClickListener? = null
    var animationImpl: FloatAnimation? = null
    var logTag = ""
    var log: FloatLog? = null

    /** Whether the view shows on pages of this class. */
    fun showsOn(page: Class<*>): Boolean =
        if (showOnAll) page !in hideActivities else page in showActivities
}
