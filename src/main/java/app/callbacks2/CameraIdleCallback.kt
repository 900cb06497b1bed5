/*
 * Handles the map camera settling on the safety map screen. If the screen's reset flag is set, it
 * clears the flag and skips this one event. Otherwise it stores the camera target, rounds its
 * coordinates to six decimals and reloads safety events for that point with the screen's current
 * report type, category and map mode. Any failure in that step is logged under the screen's tag.
 */
package app.callbacks2

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import app.news.util.CrashLogger
import java.util.Locale

class CameraIdleCallback(private val activity: Any?, private val googleMap: Any?) :
    GoogleMap.OnCameraIdleListener {

    override fun onCameraIdle() {
        val activity = this.activity as SafetyMapActivity
        val googleMap = this.googleMap as GoogleMap
        val position: CameraPosition
        if (activity.cameraReset) {
            activity.cameraReset = false
            return
        }
        position = googleMap.cameraPosition
        activity.pendingLatLng = position.target
        try {
            activity.latitude =
                String.format(Locale.US, "%.6f", activity.pendingLatLng!!.latitude).toDouble()
            activity.longitude =
                String.format(Locale.US, "%.6f", activity.pendingLatLng!!.longitude).toDouble()
            activity.loadSafeEvents(
                activity.reportType,
                activity.topCategory,
                activity.mapMode,
                activity.latitude,
                activity.longitude,
                false
            )
        } catch (t: Throwable) {
            t.toString()
            CrashLogger.logThrowable(activity.TAG, t)
        }
    }
}
