package display

import android.app.Activity
import android.content.res.Configuration

/**
 * Fits a screen to the 360 dp design width before its views are inflated: the short side of the
 * display is 360 dp, whatever the device's own density.
 */
object ScreenAdapter {
    private const val DESIGN_WIDTH_DP = 360f

    /** Portrait: the width is the short side. */
    fun applyWidth(activity: Activity) {
        if (activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            apply(activity, activity.resources.displayMetrics.widthPixels)
        }
    }

    /** Landscape: the height is the short side. */
    fun applyHeight(activity: Activity) {
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            apply(activity, activity.resources.displayMetrics.heightPixels)
        }
    }

    private fun apply(activity: Activity, shortSidePixels: Int) {
        if (shortSidePixels <= 0) return
        val metrics = activity.resources.displayMetrics
        val density = shortSidePixels / DESIGN_WIDTH_DP
        val fontScale = metrics.scaledDensity / metrics.density
        metrics.density = density
        metrics.scaledDensity = density * fontScale
        metrics.densityDpi = (density * 160).toInt()
    }
}
