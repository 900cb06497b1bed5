package floatspec

import android.content.Context
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import floatborder.FloatBorderMargin
import floatlog.FloatLog

/**
 * The settings of the app's floating window (FloatWindowManager.create): its layout, the corner it
 * starts in with its offsets and margins, how it moves, and the pages it shows on.
 */
class FloatWindowSpec(
    val tag: String,
    val context: Context,
    val hideActivities: List<Class<*>>,
    val showActivities: List<Class<*>>,
    val showOnAll: Boolean,
    val scopeType: FxScopeType,
) {
    var layoutId = 0
    var gravity = FxGravity.LEFT_OR_BOTTOM
    var displayMode = FxDisplayMode.Normal
    var offsetX = 0f
    var offsetY = 0f
    var margin = FloatBorderMargin()
    var adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT
    var enableEdgeAdsorption = false
    var enableEdgeRebound = false
    var enableAnimation = false
    var enableSaveDirection = false
    var logTag = ""
    var filterList: List<Class<*>> = ArrayList()
    var log: FloatLog? = null
        private set

    fun setEnableLog(enable: Boolean) {
        log = if (enable) FloatLog(logTag) else null
    }

    /** Names the log after the window's scope ("app" or "system"). */
    fun initLogTag(scope: String) {
        logTag = "FloatingX-$scope"
    }
}
