/*
 * Keeps one floating view in step with the page in front. Each resume records that page and calls
 * refresh. Refresh inflates the view once and attaches it when the helper's showsOn accepts the
 * page; otherwise it detaches the view. Pausing the front page also detaches it. Cancel drops the
 * view and unregisters the callbacks, so after cancel no resume shows it again.
 */
package floatcontrol

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.bus.AppGlobals
import floathelper.FloatAppHelper
import floatplatform.FloatPlatformProvider
import java.lang.ref.WeakReference

/**
 * One app-wide floating view: made from the helper's layout, it follows the pages in front and
 * shows on those the helper lists, until it is cancelled.
 */
class FloatAppControl(val helper: FloatAppHelper, private val platform: FloatPlatformProvider) :
    Application.ActivityLifecycleCallbacks {
    private var view: View? = null
    /**
     * Starts at the helper's host so that refresh can show the view before any resume arrives. It
     * is held weakly, so the control does not keep a closed page alive.
     */
    private var front: WeakReference<Activity>? = helper.lifecycle?.host?.let { WeakReference(it) }

    init {
        AppGlobals.application.registerActivityLifecycleCallbacks(this)
    }

    fun isShown(): Boolean = view?.parent != null

    /** Shows the view on the page in front when the helper lists it, else takes it off. */
    fun refresh() {
        val activity = front?.get()
        // A missing, finishing or unlisted page only takes the view off; the view is kept for the
        // next listed page.
        if (activity == null || activity.isFinishing || !helper.showsOn(activity.javaClass)) {
            view?.let { platform.detach(it) }
            return
        }
        // Inflated on the first showing refresh only, so onCreated runs once for each view, and
        // that same view then moves from page to page.
        val floatView = view ?: LayoutInflater.from(activity.applicationContext).inflate(helper.layoutId, null).also {
            it.setOnClickListener(helper.clickListener)
            it.isClickable = helper.enableTouch
            helper.lifecycle?.onCreated(it)
            view = it
        }
        val margin = helper.borderMargin
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            // Gravity 4 pins the view top-right, any other value top-left. The top margin is the
            // larger of margin.top and offsetY, so 20 and 50 give 50.
            gravity = if (helper.gravity == 4) Gravity.END or Gravity.TOP else Gravity.START or Gravity.TOP
            rightMargin = (margin.right + helper.edgeOffset).toInt()
            leftMargin = (margin.left + helper.edgeOffset).toInt()
            topMargin = maxOf(margin.top, helper.offsetY).toInt()
            bottomMargin = margin.bottom.toInt()
        }
        platform.attach(activity, floatView, params)
        if (helper.enableAnimation) helper.animationImpl?.enter(floatView)
        helper.log?.d("shown on ${activity.javaClass.simpleName}")
    }

    /** Takes the view off and stops following the pages. */
    fun cancel() {
        view?.let { platform.detach(it) }
        view = null
        AppGlobals.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        front = WeakReference(activity)
        refresh()
    }

    override fun onActivityPaused(activity: Activity) {
        // Pauses of pages other than the recorded front page leave the view where it is.
        if (front?.get() === activity) view?.let { platform.detach(it) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
