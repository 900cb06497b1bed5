/*
 * Shows the listen-news floating window over the top activity and wires its callbacks. update
 * returns at once when the activity stack is empty. Otherwise it creates the window when none is
 * showing and listening or audio is enabled, then, if a window is showing, makes sure it is
 * displayed and installs a FloatViewCallback built from the constructor arguments. The nested
 * classes wrap callbacks as view click functions, one of them also closing the window, and
 * ImageLoadListener logs image load failures.
 */
package app.ui.common

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.optimobi.ads.admanager.log.ThrowableLogHelper
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import floatinstance.FloatWindowInstance
import floatborder.FloatBorderMargin
import floatspec.FloatWindowSpec
import floatwindow.FloatWindowManager
import imageload.ImageRequestListener

class UpdateFloatViewJob(
        private val isListenEnabled: Boolean,
        private val isAudioEnabled: Boolean,
        private val onShow: () -> Unit,
        private val onHide: () -> Unit,
        private val title: String,
        private val onClose: () -> Unit,
) {


    fun update() {
        // The first entry of activityStack is used as the activity to show on.
        val top = if (AppLifecycleCallbacks.activityStack.isEmpty()) {
            null
        } else {
            AppLifecycleCallbacks.activityStack.first()
        }
        // isBackGround is true exactly when an activity exists; with none there is nothing to
        // attach the window to, so update stops.
        val isBackGround = top != null
        if (!isBackGround) {
            return
        }
        //创建浮窗
        if (!FloatWindowManager.isShowing()) {
            // With both features off no window is created, but a window that is already showing
            // still gets its callback refreshed below.
            if (isListenEnabled || isAudioEnabled) {
                val margin = FloatBorderMargin()
                val scopeType = FxScopeType.APP
                margin.left = 20f
                margin.top = 20f
                margin.right = 20f
                margin.bottom = 20f
                // The window uses LEFT_OR_BOTTOM gravity with offsets of 20 and -200, edge
                // adsorption to the left or right with rebound, and a margin of 20 on each side.
                // enableSaveDirection is false.
                val spec = FloatWindowSpec(
                        "ListenNewsFloating",
                        NewsApplication.INSTANCE,
                        ArrayList(),
                        ArrayList(),
                        true,
                        scopeType,
                )
                spec.setEnableLog(false)
                spec.layoutId = R.layout.view_float_tts
                spec.gravity = FxGravity.LEFT_OR_BOTTOM
                spec.displayMode = FxDisplayMode.Normal
                spec.offsetX = 20f
                spec.offsetY = -200f
                spec.margin = margin
                spec.adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT
                spec.enableEdgeAdsorption = true
                spec.enableEdgeRebound = true
                spec.enableAnimation = true
                spec.enableSaveDirection = false
                spec.logTag = ""
                spec.filterList = ArrayList()
                spec.setEnableLog(false)
                // scopeType is fixed to APP above, so the "app" log tag is the one applied.
                if (scopeType == FxScopeType.SYSTEM) {
                    spec.initLogTag("system")
                } else {
                    spec.initLogTag("app")
                }
                (FloatWindowManager.create(spec) as FloatWindowInstance).show(top)
            }
        }

        // This is a separate check rather than an else, so a window created just above is also
        // shown and gets its callback in the same call.
        if (FloatWindowManager.isShowing()) {
            val instance = FloatWindowManager.getHandle()
            if (!instance.isShown()) {
                instance.show(top)
            }
            // The callback is replaced on every update, so the latest title and lambdas take
            // effect.
            instance.setCallback(
                    FloatViewCallback(onShow, isListenEnabled, onHide, title, onClose))
        }
    }

    class PlainClickListener(val callback: () -> (Unit)) : (View) -> Unit {
        override fun invoke(v: View) {
            callback()
        }
    }

    /**
     * Runs the callback first and then closes the floating window through FloatWindowManager.
     */
    class FloatDismissListener(val callback: () -> Unit) : (View) -> Unit {
        override fun invoke(v: View) {
            callback()
            FloatWindowManager.close()
        }
    }

    class ClickCallbackListener(val callback: () -> (Unit)) : (View) -> Unit {
        override fun invoke(v: View) {
            callback()
        }
    }

    /**
     * Both methods return false. A load failure is passed to ThrowableLogHelper.exception, and a
     * ready resource is left untouched.
     */
    class ImageLoadListener() : ImageRequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable): Boolean {
            return false
        }

        override fun onLoadFailed(p0: GlideException?): Boolean {
            ThrowableLogHelper.exception(p0)
            return false
        }
    }
}
