/*
 * Base for the app's tip popups: a PopupWindow tied to a FragmentActivity that will not show once
 * that activity is finishing or destroyed, and that logs errors from showing or moving the window
 * instead of crashing. Each show path that passes the activity check first records the activity's
 * status bar color into savedStatusBarColor, then hands off to PopupWindow. Subclasses inflate
 * their content in their own init blocks and override mActivity to return their hostActivity. The
 * dismiss listener is attached once, here, at construction.
 */
package ui.pop

import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.news.util.CrashLogger
import app.news.util.PopupQueue
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity

abstract class BaseTipPopup(open val activity: FragmentActivity) : PopupWindow(activity) {

    /**
     * Set only through markDismissed and never cleared in this class, so once true it stays true
     * for the popup's life.
     */
    var mDismissed = false
    var mClip = false
    /**
     * Filled by applyStatusBarColor on each show attempt that passes the activity check, and 0
     * until the first one.
     */
    var savedStatusBarColor: Int = 0

    var dismissCallback: PopupQueue? = null

    init {
        setOnDismissListener(PopDismissListener(this))
    }

    /**
     * Subclasses override this to read hostActivity, which is assigned only after this constructor
     * returns, so code in this class's init must not call it.
     */
    open val mActivity get() = activity

    /** True while the activity cannot show it (finishing or destroyed). */
    val isBlocked: Boolean get() = mActivity.isFinishing || mActivity.isDestroyed

    fun markDismissed() {
        mDismissed = true
    }

    // Remembers the current status bar color; the translucent one is replaced by c1 outside the weather screen.
    fun applyStatusBarColor() {
        savedStatusBarColor = mActivity.window.statusBarColor
        if (savedStatusBarColor == mActivity.getColor(R.color.translucent20)) {
            if (mActivity !is WeatherDetailActivity) {
                savedStatusBarColor = mActivity.getColor(R.color.c1)
            }
        }
    }

    /**
     * Returns silently when the activity is finishing or destroyed, and any Throwable from
     * PopupWindow is logged rather than thrown, so callers get no signal that nothing appeared.
     */
    final override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        try {
            if (mActivity.isFinishing || mActivity.isDestroyed) {
                return
            }
            applyStatusBarColor()
            super.showAtLocation(parent, gravity, x, y)
        } catch (throwable: Throwable) {
            CrashLogger.logThrowable("showAtLocation:", throwable)
        }
    }

    /**
     * Unlike the other show overloads this one is not final, so a subclass may replace it, and the
     * activity check then holds only if the override calls this version.
     */
    override fun showAsDropDown(anchor: View?) {
        try {
            if (mActivity.isFinishing || mActivity.isDestroyed) {
                return
            }
            applyStatusBarColor()
            super.showAsDropDown(anchor)
        } catch (throwable: Throwable) {
            CrashLogger.logThrowable("showAsDropDown:", throwable)
        }
    }

    final override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        try {
            if (mActivity.isFinishing || mActivity.isDestroyed) {
                return
            }
            applyStatusBarColor()
            super.showAsDropDown(anchor, xoff, yoff)
        } catch (throwable: Throwable) {
            CrashLogger.logThrowable("showAsDropDown:", throwable)
        }
    }

    final override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        try {
            if (mActivity.isFinishing || mActivity.isDestroyed) {
                return
            }
            applyStatusBarColor()
            super.showAsDropDown(anchor, xoff, yoff, gravity)
        } catch (throwable: Throwable) {
            CrashLogger.logThrowable("showAsDropDown:", throwable)
        }
    }

    /**
     * The update overloads catch only IllegalArgumentException, so any other exception from
     * PopupWindow still reaches the caller.
     */
    final override fun update() {
        try {
            super.update()
        } catch (throwable: IllegalArgumentException) {
            CrashLogger.logThrowable("update:", throwable)
        }
    }

    final override fun update(width: Int, height: Int) {
        try {
            super.update(width, height)
        } catch (throwable: IllegalArgumentException) {
            CrashLogger.logThrowable("update:", throwable)
        }
    }

    final override fun update(x: Int, y: Int, width: Int, height: Int) {
        try {
            super.update(x, y, width, height)
        } catch (throwable: IllegalArgumentException) {
            CrashLogger.logThrowable("update:", throwable)
        }
    }

    final override fun update(x: Int, y: Int, width: Int, height: Int, force: Boolean) {
        try {
            super.update(x, y, width, height, force)
        } catch (throwable: IllegalArgumentException) {
            CrashLogger.logThrowable("update:", throwable)
        }
    }

    final override fun update(anchor: View?, xoff: Int, yoff: Int) {
        try {
            super.update(anchor, xoff, yoff)
        } catch (throwable: IllegalArgumentException) {
            CrashLogger.logThrowable("update:", throwable)
        }
    }

    final override fun update(anchor: View?, xoff: Int, yoff: Int, width: Int, height: Int) {
        try {
            super.update(anchor, xoff, yoff, width, height)
        } catch (throwable: IllegalArgumentException) {
            CrashLogger.logThrowable("update:", throwable)
        }
    }
}
