package utils

import android.content.res.Resources

/** The status bar's measures, read once when a screen that draws under the bar starts. */
object StatusBarUtils {
    /** Height of the system status bar in pixels; 0 until [init] ran or where the system has none. */
    var statusBarHeight = 0
        private set

    fun init() {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
