package screen

import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager

/** The window of a full-screen push page, set up before its content (CloseablePushActivity). */
object WindowHelper {
    /** The page shows over the lock screen and turns the screen on. */
    fun prepareWindow(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        }
    }

    /** The page fills the screen, the display cutout included. */
    fun adjustWindow(activity: Activity) {
        val window = activity.window
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }
}
