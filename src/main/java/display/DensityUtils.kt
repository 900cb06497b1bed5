package display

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
}
