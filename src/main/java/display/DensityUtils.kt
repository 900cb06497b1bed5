package display

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/** dp to pixel conversion and the screen size, from the system display metrics. */
object DensityUtils {
    /** Height of the last measured news web content, in pixels. */
    var webHeightPx = 0

    fun dp2px(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()

    fun dpToPx(dp: Float): Int = dp2px(dp)

    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenWidth(): Int = screenWidth()

    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** Height of the system status bar, 0 where the system names none. */
    fun statusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

    /** Height of the system navigation bar, 0 where the system names none. */
    fun navBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
