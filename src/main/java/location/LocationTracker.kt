package location

import android.app.Activity

/** Locates the user's city once, after the location permission was asked for. */
object LocationTracker {
    private var started = false

    fun isStarted() = started

    fun start(activity: Activity) {
        started = true
        CityLocator.startPositionUpdates(activity)
    }
}
